package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel

/**
 * Each invoke hands the same list given at construction to liveData.p.
 */
class StoryViewersPoster(private val liveData: t_2<List<StoryViewerWithMetadataModel>>,
                         private val stories: List<StoryViewerWithMetadataModel>) {

    operator fun invoke(){
        liveData.p(stories)
    }
}
