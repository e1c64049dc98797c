/*
 * Retrofit callback feeding user details into liveData, where both a non-2xx response and most
 * transport failures end up as a posted null.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserResponseModel
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class UserDetailCallback(private val liveData : MutableLiveData<UserResponseModel>) : Callback<UserResponseModel> {
    override fun onFailure(call: Call<UserResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
        // An unknown host leaves liveData untouched, so observers keep their last value. Every
        // other failure posts null, the same value a non-2xx response posts in onResponse.
        if(t is UnknownHostException){
            // Do nothing
        }else{
            liveData.postValue(null)
        }
    }

    override fun onResponse(call: Call<UserResponseModel>, response: Response<UserResponseModel>) {
        liveData.postValue(response.body())
    }
}
