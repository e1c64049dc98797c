/*
 * Reports an unlike request as a Boolean. Any response, including an HTTP error code, gives true,
 * and only a failed request gives false.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class UnlikeCallback(private val liveData: MutableLiveData<Boolean>) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        t.printStackTrace()
        liveData.postValue(false)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        liveData.postValue(true)
    }
}
