/*
 * Posts the caller's engaged-user list to the LiveData; no check of follow status happens here.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

internal fun followersYouFollowUpdate(
    liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    followingYouFollowUsers: List<EngagedUserWithMetadataModel>
) {
    // An empty list is posted too, replacing any earlier value.
    liveData.postValue(followingYouFollowUsers)
}
