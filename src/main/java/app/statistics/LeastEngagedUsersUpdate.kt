package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Passes the given users to liveData.postValue unchanged.
 */
fun leastEngagedUsersUpdate(liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>, users: List<EngagedUserWithMetadataModel>) {
    // Several quick posts may collapse into one, which keeps the last.
    liveData.postValue(users)
}
