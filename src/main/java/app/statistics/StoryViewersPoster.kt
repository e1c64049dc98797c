package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel

/**
 * Each invoke hands the same list given at construction to liveData.postValue.
 */
class StoryViewersPoster(private val liveData: MutableLiveData<List<StoryViewerWithMetadataModel>>,
                         private val stories: List<StoryViewerWithMetadataModel>) {

    operator fun invoke(){
        liveData.postValue(stories)
    }
}
