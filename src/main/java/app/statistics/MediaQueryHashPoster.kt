/*
 * Holds a LiveData and a completed Retrofit response; invoking the instance posts the decoded
 * media list body to liveData.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import retrofit2.Response

class MediaQueryHashPoster(private val liveData: MutableLiveData<MediaListResponseModel>,
                           private val response: Response<MediaListResponseModel>) {
    operator fun invoke() {
        // A non-2xx response has a null body, so observers then receive null.
        liveData.postValue(response.body())
    }

}
