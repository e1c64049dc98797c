/*
 * Sets the given user-metadata list as the LiveData value; setValue must be called on the main
 * thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.InstaUserMetadataModel

suspend fun closedAccountsUpdate(liveData: MutableLiveData<List<InstaUserMetadataModel>>, buffer: List<InstaUserMetadataModel>) {
    liveData.value = buffer
}
