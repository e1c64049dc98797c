/*
 * Publishes an engaged-user list to the LiveData unchanged; the caller decides who counts as a
 * follower.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

internal fun followersUpdate(
    liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    followersUsers: List<EngagedUserWithMetadataModel>
) {
    // Delivery happens later on the main thread.
    liveData.postValue(followersUsers)
}
