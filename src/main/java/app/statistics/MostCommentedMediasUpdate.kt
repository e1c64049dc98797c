package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.MediaModel

/**
 * Passes the medias list to postValue without any changes.
 */
internal fun mostCommentedMediasUpdate(
    liveData: MutableLiveData<List<MediaModel>>,
    medias: List<MediaModel>
) {
    liveData.postValue(medias)
}
