package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.models.UserStoryViewerResponseModel

import kotlin.jvm.internal.Ref

import retrofit2.Response

// The response is read from the shared reference when this runs, not when it is scheduled.
internal fun userStoryViewersUpdate(
    liveData: t_2<UserStoryViewerResponseModel>,
    response: Ref.ObjectRef<Response<UserStoryViewerResponseModel>>
) {
    // Retrofit's body() is null for a non-2xx response, so p may receive null here.
    liveData.p(response.element.body())
}
