/*
 * Retrofit callback that logs the timeline body as JSON and then posts it to liveData; a transport
 * failure only logs.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.TimelineModel
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class TimelineCallback(private val liveData : MutableLiveData<TimelineModel>) : Callback<TimelineModel> {
    override fun onFailure(call: Call<TimelineModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<TimelineModel>, response: Response<TimelineModel>) {
        val gson = Gson()
        // The body is serialized here only for the debug log, and a null body is logged as null.
        Log.d("getUserTimeline",gson.toJson(response.body()))
        // This is null for a non-2xx response.
        liveData.postValue(response.body())
    }
}
