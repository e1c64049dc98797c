/*
 * Holds a LiveData and an already completed Retrofit response; invoking the instance posts the
 * decoded comments body.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.CommentsResponseModel
import retrofit2.Response

class MediaCommentsPoster(private val liveData: MutableLiveData<CommentsResponseModel>,
                          private val response: Response<CommentsResponseModel>) {
    operator fun invoke(){
        // body() is null for a non-2xx response, so null is posted then.
        liveData.postValue(response.body())
    }
}
