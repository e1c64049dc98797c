/*
 * Publishes the caller's view count list to the LiveData in the caller's order.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.UserStoryViewCountModel

internal fun followerMostViewedUpdate(
    liveData: MutableLiveData<List<UserStoryViewCountModel>>,
    mostViewed: List<UserStoryViewCountModel>
) {
    // Observers get the same list object, not a copy.
    liveData.postValue(mostViewed)
}
