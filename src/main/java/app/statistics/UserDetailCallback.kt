package app.statistics

import android.util.Log
import androidx.lifecycle.t_2
import com.galvotra.insdk.models.UserResponseModel
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Response
import ud.a_2

class UserDetailCallback(private val liveData : t_2<UserResponseModel>) : a_2<UserResponseModel> {
    /**
     * An UnknownHostException leaves liveData untouched, so no null is pushed.
     */
    override fun a(call: Call<UserResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
        if(t is UnknownHostException){
            // Do nothing
        }else{
            // Any other failure pushes null, so observers must accept a null value.
            liveData.p(null)
        }
    }

    override fun b(call: Call<UserResponseModel>, response: Response<UserResponseModel>) {
        // body() can also be null here when the response has no body.
        liveData.p(response.body())
    }
}
