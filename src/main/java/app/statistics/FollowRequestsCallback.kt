/*
 * Retrofit callback that forwards the decoded follow-requests body to liveData; on a transport
 * failure it only logs, leaving observers with their previous value.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FollowRequestsResponseModel
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class FollowRequestsCallback(private val liveData : MutableLiveData<FollowRequestsResponseModel>) : Callback<FollowRequestsResponseModel> {
    override fun onFailure(call: Call<FollowRequestsResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<FollowRequestsResponseModel>, response: Response<FollowRequestsResponseModel>) {
        // Retrofit gives a null body for a non-2xx response, so observers may receive null here.
        liveData.postValue(response.body())
    }
}
