/*
 * Receives a Retrofit friend-detail call result and writes it into the LiveData, using null to
 * signal a failed or unsuccessful request.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FriendDetailResponseModel
import java.net.UnknownHostException
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class FriendDetailCallback(
    private val liveData: MutableLiveData<FriendDetailResponseModel?>
) : Callback<FriendDetailResponseModel> {
    override fun onFailure(call: Call<FriendDetailResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage ?: "")
        t.printStackTrace()

        // An unknown host, as when offline, leaves the previous value untouched instead of
        // clearing it.
        if (t !is UnknownHostException) {
            liveData.value = null
        }
    }

    override fun onResponse(
        call: Call<FriendDetailResponseModel>,
        response: Response<FriendDetailResponseModel>
    ) {
        liveData.value = response.body()
    }
}
