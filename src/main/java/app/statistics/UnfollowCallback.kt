/*
 * Retrofit callback that publishes the unfollow response body to LiveData. A network failure is
 * only logged, leaving the last value in place, while a non-2xx response posts null because body()
 * is then null.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UnfollowResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnfollowCallback(val liveData: MutableLiveData<UnfollowResponseModel>): Callback<UnfollowResponseModel> {

    override fun onFailure(call: Call<UnfollowResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<UnfollowResponseModel>, response: Response<UnfollowResponseModel>) {
        liveData.value = response.body()
    }

}
