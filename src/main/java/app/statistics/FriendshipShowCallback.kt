/*
 * Retrofit callback that puts a friendship-show response body into LiveData. A network failure
 * posts null, so observers see the request end even when nothing usable came back.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FriendshipShowResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendshipShowCallback(val liveData: MutableLiveData<FriendshipShowResponseModel>): Callback<FriendshipShowResponseModel> {

    override fun onFailure(call: Call<FriendshipShowResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
        liveData.value = null
    }

    override fun onResponse(call: Call<FriendshipShowResponseModel>, response: Response<FriendshipShowResponseModel>) {
        // Retrofit returns a null body() for a non-2xx response, so an HTTP error also reaches
        // observers as null.
        liveData.value = response.body()
    }

}
