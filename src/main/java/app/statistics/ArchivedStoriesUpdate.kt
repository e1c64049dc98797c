/*
 * Sets the given story list as the LiveData value; setValue must be called on the main thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.StoryModel

suspend fun archivedStoriesUpdate(liveData: MutableLiveData<List<StoryModel>>, buffer: List<StoryModel>) {
    liveData.value = buffer
}
