/*
 * Retrofit callback that forwards an untyped response body to LiveData. A failure is only logged,
 * so observers keep the previous value, while a non-2xx response posts null because body() is then
 * null.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RawResponseCallback(val liveData: MutableLiveData<Any>): Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        liveData.value = response.body()
    }

}
