package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.StoryModel

/**
 * Hands the active stories list to p without any changes.
 */
internal fun userActiveStoriesUpdate(
    liveData: t_2<List<StoryModel>>,
    stories: List<StoryModel>
) {
    liveData.p(stories)
}
