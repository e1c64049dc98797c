package app.statistics

import android.util.Log
import androidx.lifecycle.t_2
import com.galvotra.insdk.models.FollowRequestsResponseModel
import retrofit2.Call
import retrofit2.Response
import ud.a_2

class FollowRequestsCallback(private val liveData : t_2<FollowRequestsResponseModel>) : a_2<FollowRequestsResponseModel> {
    /**
     * Errors are only logged, and no value is pushed.
     */
    override fun a(call: Call<FollowRequestsResponseModel>, t: Throwable) {
        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun b(call: Call<FollowRequestsResponseModel>, response: Response<FollowRequestsResponseModel>) {
        // A null body is posted as it is.
        liveData.p(response.body())
    }
}
