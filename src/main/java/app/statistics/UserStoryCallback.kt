/*
 * Retrofit callback feeding a story response into a LiveData: a response posts its body, while a
 * transport failure is only logged and the LiveData keeps its old value.
 */
package app.statistics

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.models.UserStoryResponseModel

import retrofit2.Callback

import retrofit2.Call
import retrofit2.Response

class UserStoryCallback(
    private val liveData: MutableLiveData<UserStoryResponseModel>
) : Callback<UserStoryResponseModel> {
    override fun onFailure(call: Call<UserStoryResponseModel>, t: Throwable) {
        // localizedMessage can be null, so toString is the fallback.
        Log.d("userDetail", t.localizedMessage ?: t.toString())
        t.printStackTrace()
    }

    override fun onResponse(
        call: Call<UserStoryResponseModel>,
        response: Response<UserStoryResponseModel>
    ) {
        // body() is null for a non-2xx response, so null can be posted.
        liveData.postValue(response.body())
    }
}
