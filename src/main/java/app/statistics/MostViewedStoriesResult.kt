/*
 * Posts the most viewed stories to the LiveData, and postValue works from any thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.StoryModel

internal fun postMostViewedStories(
    liveData: MutableLiveData<List<StoryModel>>, models: List<StoryModel>
) = liveData.postValue(models)
