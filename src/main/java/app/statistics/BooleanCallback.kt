/*
 * Reports only whether a Retrofit call completed: any response, even a non-2xx one, posts true,
 * and a failure posts false.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class BooleanCallback(private val result: MutableLiveData<Boolean>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        result.postValue(true)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        t.printStackTrace()
        result.postValue(false)
    }
}
