/*
 * Delivers a prepared engaged-user list to its LiveData on invoke, handing observers the same list
 * reference.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class MostLikeNotFollowUsersUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
