package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.queryhashmodels.FollowersResponseModel
import kotlin.jvm.internal.Ref.ObjectRef
import retrofit2.Response

class UserFollowersQueryHashUpdate(
    private val liveData: MutableLiveData<FollowersResponseModel>,
    private val response: ObjectRef<Response<FollowersResponseModel?>>
) {
    operator fun invoke() {
        // Reads the response held in the ObjectRef when this runs, not when constructed; a non-2xx
        // body is null.
        liveData.value = response.element.body()
    }
}
