/*
 * Forwards a top-search response body to the LiveData, and posts null when the HTTP response is
 * unsuccessful. A failed request is only logged, so observers get no new value.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserTopSearchResponseModel
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class UserTopSearchCallback(
    val liveData: MutableLiveData<UserTopSearchResponseModel>
) : Callback<UserTopSearchResponseModel> {

    override fun onFailure(call: Call<UserTopSearchResponseModel>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(
        call: Call<UserTopSearchResponseModel>, response: Response<UserTopSearchResponseModel>
    ) {
        liveData.postValue(response.body())
    }
}
