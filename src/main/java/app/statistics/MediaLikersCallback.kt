/*
 * Retrofit callback that posts the decoded likers body to liveData; transport failures are logged
 * and post nothing.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.MediaLikersResponseModel
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class MediaLikersCallback (private val liveData : MutableLiveData<MediaLikersResponseModel>) : Callback<MediaLikersResponseModel> {
    override fun onFailure(call: Call<MediaLikersResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<MediaLikersResponseModel>, response: Response<MediaLikersResponseModel>) {
        // The model is null when the server answered with a non-2xx status, and that null is still
        // posted.
        val model = response.body()
        liveData.postValue(model)
    }
}
