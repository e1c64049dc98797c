/*
 * Forwards story view counts to the LiveData with no sorting or filtering.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.UserStoryViewCountModel

internal fun followerLeastViewedUpdate(
    liveData: MutableLiveData<List<UserStoryViewCountModel>>,
    counts: List<UserStoryViewCountModel>
) {
    // Callable off the main thread.
    liveData.postValue(counts)
}
