package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.CommentsResponseModel
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * ref.q must be non-null at invoke, or the !! throws.
 */
class MediaCommentsPoster(private val liveData: MutableLiveData<CommentsResponseModel>,
                          private val ref: Ref.ObjectRef<Response<CommentsResponseModel>>) {
    operator fun invoke(){
        liveData.postValue(ref.element!!.body())
    }
}
