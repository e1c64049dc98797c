package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.models.UserStoryViewerResponseModel

import retrofit2.Response

internal fun userStoryViewersUpdate(
    liveData: MutableLiveData<UserStoryViewerResponseModel>,
    response: Response<UserStoryViewerResponseModel>
) {
    // Retrofit's body() is null for a non-2xx response, so null may be posted here.
    liveData.postValue(response.body())
}
