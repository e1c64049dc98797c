package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.models.UserFollowersResponseModel

import retrofit2.Response

internal fun userFollowersUpdate(
    liveData: MutableLiveData<UserFollowersResponseModel>,
    response: Response<UserFollowersResponseModel>
) {
    // Retrofit's body() is null for a non-2xx response, so null may be posted here.
    liveData.postValue(response.body())
}
