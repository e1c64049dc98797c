package app.statistics

import android.util.Log
import androidx.lifecycle.t_2
import com.galvotra.insdk.models.MediaLikersResponseModel
import retrofit2.Call
import retrofit2.Response
import ud.a_2

class MediaLikersCallback (private val liveData : t_2<MediaLikersResponseModel>) : a_2<MediaLikersResponseModel> {
    /**
     * Failures are only logged, so liveData keeps its last value.
     */
    override fun a(call: Call<MediaLikersResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun b(call: Call<MediaLikersResponseModel>, response: Response<MediaLikersResponseModel>) {
        // model is null when the response has no body.
        val model = response.body()
        liveData.p(model)
    }
}
