package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * invoke throws if ref.q is still null when it is called.
 */
class MediaQueryHashPoster(private val liveData: MutableLiveData<MediaListResponseModel>,
                           private val ref: Ref.ObjectRef<Response<MediaListResponseModel>>) {
    operator fun invoke() {
        liveData.postValue(ref.element!!.body())
    }

}
