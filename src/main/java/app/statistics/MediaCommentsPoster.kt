package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.models.CommentsResponseModel
import nc.r_2
import retrofit2.Response

/**
 * ref.q must be non-null at invoke, or the !! throws.
 */
class MediaCommentsPoster(private val liveData: t_2<CommentsResponseModel>,
                          private val ref: r_2<Response<CommentsResponseModel>>) {
    operator fun invoke(){
        liveData.p(ref.q!!.body())
    }
}
