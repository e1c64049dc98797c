/*
 * Posts the given user list to the LiveData; its length and order come entirely from the caller.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

internal fun mostEngagedTop5Update(
    liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    users: List<EngagedUserWithMetadataModel>
) {
    // Observers see the list object itself, not a copy.
    liveData.postValue(users)
}
