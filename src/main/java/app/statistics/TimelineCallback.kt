package app.statistics

import android.util.Log
import androidx.lifecycle.t_2
import com.galvotra.insdk.models.TimelineModel
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response
import ud.a_2

class TimelineCallback(private val liveData : t_2<TimelineModel>) : a_2<TimelineModel> {
    /**
     * Failures are only logged, so liveData keeps its previous value.
     */
    override fun a(call: Call<TimelineModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun b(call: Call<TimelineModel>, response: Response<TimelineModel>) {
        val gson = Gson()
        // This serializes the whole body just for the debug log.
        Log.d("getUserTimeline",gson.toJson(response.body()))
        liveData.p(response.body())
    }
}
