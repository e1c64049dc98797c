/*
 * Sets the given media list as the LiveData value; setValue must be called on the main thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaModel

suspend fun leastPopularMediasUpdate(liveData: MutableLiveData<List<MediaModel>>, buffer: List<MediaModel>) {
    liveData.value = buffer
}
