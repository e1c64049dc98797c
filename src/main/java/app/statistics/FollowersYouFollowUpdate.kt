package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Forwards the list directly; the parameter name differs from the function's wording.
 */
internal fun followersYouFollowUpdate(
    liveData: t_2<List<EngagedUserWithMetadataModel>>,
    followingYouFollowUsers: List<EngagedUserWithMetadataModel>
) {
    liveData.p(followingYouFollowUsers)
}
