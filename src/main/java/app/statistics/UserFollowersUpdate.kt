package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.models.UserFollowersResponseModel

import kotlin.jvm.internal.Ref

import retrofit2.Response

// The response is read from the shared reference when this runs, not when it is scheduled.
internal fun userFollowersUpdate(
    liveData: MutableLiveData<UserFollowersResponseModel>,
    response: Ref.ObjectRef<Response<UserFollowersResponseModel>>
) {
    // Retrofit's body() is null for a non-2xx response, so p may receive null here.
    liveData.postValue(response.element.body())
}
