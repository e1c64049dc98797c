/*
 * Wraps one engaged-user list and a LiveData; invoking it sets that list as the value, notifying
 * active observers.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class MostEngagedUsersUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
