package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserMediasResponseModel
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * ref.q must be set before invoke runs, or the !! throws.
 */
class UserMediasPoster(private val liveData: MutableLiveData<UserMediasResponseModel>,
                       private val ref: Ref.ObjectRef<Response<UserMediasResponseModel>>) {
    operator fun invoke(){
        // A null body is passed on as it is.
        liveData.postValue(ref.element!!.body())
    }
}
