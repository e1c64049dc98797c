/*
 * Posts the body of a following page response, so an unsuccessful response's null body reaches
 * observers as null.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserFollowersResponseModel
import retrofit2.Response

internal fun postUserFollowingPaging(
    liveData: MutableLiveData<UserFollowersResponseModel>,
    response: Response<UserFollowersResponseModel>
) = liveData.postValue(response.body())
