package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UnfollowResponseModel
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

/**
 * The body is passed on as-is, so a non-2xx response posts a null body.
 */
class FollowCallback(private val result: MutableLiveData<UnfollowResponseModel>) : Callback<UnfollowResponseModel> {
    override fun onResponse(call: Call<UnfollowResponseModel>, response: Response<UnfollowResponseModel>) {
        // postValue works from any thread, whichever executor runs this callback.
        result.postValue(response.body())
    }

    /**
     * A failure posts nothing.
     */
    override fun onFailure(call: Call<UnfollowResponseModel>, t: Throwable) {
        // result stays unset, so its observers hear nothing of the failure.
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }
}
