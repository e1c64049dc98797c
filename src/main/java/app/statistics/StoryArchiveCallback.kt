/*
 * Retrofit callback that publishes the story-archive response body to LiveData. A network failure
 * is only logged, leaving the last value in place, while a non-2xx response posts null because
 * body() is then null.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.StoryArchiveResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoryArchiveCallback(val liveData: MutableLiveData<StoryArchiveResponseModel>): Callback<StoryArchiveResponseModel> {

    override fun onFailure(call: Call<StoryArchiveResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<StoryArchiveResponseModel>, response: Response<StoryArchiveResponseModel>) {
        liveData.value = response.body()
    }

}
