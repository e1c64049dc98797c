/*
 * Sets a held engaged-user list as the LiveData value when invoked; each further invoke notifies
 * observers again.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class MostLikeUsersUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
