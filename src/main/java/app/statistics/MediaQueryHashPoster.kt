package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import nc.r_2
import retrofit2.Response

/**
 * invoke throws if ref.q is still null when it is called.
 */
class MediaQueryHashPoster(private val liveData: t_2<MediaListResponseModel>,
                           private val ref: r_2<Response<MediaListResponseModel>>) {
    operator fun invoke() {
        liveData.p(ref.q!!.body())
    }

}
