/*
 * Posts the body of a followers page response, so an unsuccessful response's null body reaches
 * observers as null.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserFollowersResponseModel
import retrofit2.Response

internal fun postUserFollowersPaging(
    liveData: MutableLiveData<UserFollowersResponseModel>,
    response: Response<UserFollowersResponseModel>
) = liveData.postValue(response.body())
