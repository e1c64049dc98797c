package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Forwards the followers list directly, so ordering and duplicates stay as supplied.
 */
internal fun followersUpdate(
    liveData: t_2<List<EngagedUserWithMetadataModel>>,
    followersUsers: List<EngagedUserWithMetadataModel>
) {
    liveData.p(followersUsers)
}
