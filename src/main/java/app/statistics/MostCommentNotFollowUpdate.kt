/*
 * Pushes an engaged-user list into the LiveData as given, with no ranking or follow filtering.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

internal fun mostCommentNotFollowUpdate(
    liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    users: List<EngagedUserWithMetadataModel>
) {
    // If posted twice before the main thread runs, only the later list reaches observers.
    liveData.postValue(users)
}
