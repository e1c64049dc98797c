package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Hands the single user record to p without any changes.
 */
internal fun userDetailsUpdate(
    liveData: t_2<EngagedUserWithMetadataModel>,
    userdata: EngagedUserWithMetadataModel
) {
    liveData.p(userdata)
}
