/*
 * Posts the list of gained users to the given LiveData, and postValue lets this be called from any
 * thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

internal fun postGainedUsers(
    liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
    models: List<EngagedUserWithMetadataModel>
) = liveData.postValue(models)
