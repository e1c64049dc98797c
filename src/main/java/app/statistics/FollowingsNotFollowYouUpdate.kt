/*
 * Stores one engaged-user list and, on invoke, sets it as the LiveData value, replacing whatever
 * was there.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class FollowingsNotFollowYouUpdate(
    private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    private val list: List<EngagedUserWithMetadataModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
