/*
 * Passes the body of a least-interacted-followers response straight to the LiveData. For an
 * unsuccessful HTTP response Retrofit gives a null body, and that null is posted. A failed request
 * is only logged and posts nothing.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.LeastInteractedFollowersResponseModel
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class LeastInteractedFollowersCallback(
    val liveData: MutableLiveData<LeastInteractedFollowersResponseModel>
) : Callback<LeastInteractedFollowersResponseModel> {

    override fun onFailure(call: Call<LeastInteractedFollowersResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(
        call: Call<LeastInteractedFollowersResponseModel>, response: Response<LeastInteractedFollowersResponseModel>
    ) {
        liveData.postValue(response.body())
    }

}
