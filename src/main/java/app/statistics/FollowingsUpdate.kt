/*
 * Pushes the engaged-user list captured at construction into the LiveData on invoke.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class FollowingsUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        // Observers are notified even if the list equals the current value.
        liveData.value = list
    }
}
