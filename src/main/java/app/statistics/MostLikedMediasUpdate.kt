/*
 * Publishes a held list of media models, not users, to the LiveData when invoked.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaModel

class MostLikedMediasUpdate(
    private val liveData: MutableLiveData<List<MediaModel>>,
    private val list: List<MediaModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
