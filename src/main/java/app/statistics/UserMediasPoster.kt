package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.models.UserMediasResponseModel
import nc.r_2
import retrofit2.Response

/**
 * ref.q must be set before invoke runs, or the !! throws.
 */
class UserMediasPoster(private val liveData: t_2<UserMediasResponseModel>,
                       private val ref: r_2<Response<UserMediasResponseModel>>) {
    operator fun invoke(){
        // A null body is passed on as it is.
        liveData.p(ref.q!!.body())
    }
}
