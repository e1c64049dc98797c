/*
 * Handles the result of a friendship-show request only to log failures. A successful response is
 * ignored, and nothing is handed on to any observer.
 */
package app.statistics

import android.util.Log
import com.galvotra.insdk.models.FriendshipShowResponseModel
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class FriendshipShowLogCallback() :
    Callback<FriendshipShowResponseModel> {

    override fun onFailure(call: Call<FriendshipShowResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(
        call: Call<FriendshipShowResponseModel>,
        response: Response<FriendshipShowResponseModel>
    ) {
        // The answer is not used.
    }
}
