package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Passes the given list to liveData.postValue unchanged, without filtering or sorting.
 */
fun leastCommentUsersUpdate(liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>, users: List<EngagedUserWithMetadataModel>) {
    // If several posts arrive before the main thread runs, only the last list survives.
    liveData.postValue(users)
}
