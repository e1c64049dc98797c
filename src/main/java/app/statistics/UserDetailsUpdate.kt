package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Hands the single user record to postValue without any changes.
 */
internal fun userDetailsUpdate(
    liveData: MutableLiveData<EngagedUserWithMetadataModel>,
    userdata: EngagedUserWithMetadataModel
) {
    liveData.postValue(userdata)
}
