package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaModel

/**
 * Passes the given media list to liveData.postValue unchanged.
 */
fun leastCommentedMediasUpdate(liveData: MutableLiveData<List<MediaModel>>, medias: List<MediaModel>) {
    // Works from any thread; the value reaches observers on the main thread.
    liveData.postValue(medias)
}
