/*
 * Takes a completed Retrofit followers response and, on invoke, writes its parsed body into the
 * LiveData.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.queryhashmodels.FollowersResponseModel
import retrofit2.Response

class UserFollowersQueryHashUpdate(
    private val liveData: MutableLiveData<FollowersResponseModel>,
    private val response: Response<FollowersResponseModel>
) {
    operator fun invoke() {
        // A non-2xx body is null.
        liveData.value = response.body()
    }
}
