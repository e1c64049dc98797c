/*
 * Captures a list of engaged users at construction and pushes it into the LiveData each time it is
 * invoked.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class FollowersNotFollowUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
