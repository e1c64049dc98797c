/*
 * Holds a LiveData and a completed Retrofit response; invoking the instance posts the decoded user
 * medias body.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.UserMediasResponseModel
import retrofit2.Response

class UserMediasPoster(private val liveData: MutableLiveData<UserMediasResponseModel>,
                       private val response: Response<UserMediasResponseModel>) {
    operator fun invoke(){
        // If the response was not successful, the body is null and null is posted.
        liveData.postValue(response.body())
    }
}
