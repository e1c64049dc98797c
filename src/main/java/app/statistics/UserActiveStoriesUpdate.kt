package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.StoryModel

/**
 * Hands the active stories list to postValue without any changes.
 */
internal fun userActiveStoriesUpdate(
    liveData: MutableLiveData<List<StoryModel>>,
    stories: List<StoryModel>
) {
    liveData.postValue(stories)
}
