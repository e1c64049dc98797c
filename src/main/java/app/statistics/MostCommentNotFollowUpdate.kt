package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Forwards the users list directly, so ordering and duplicates stay as supplied.
 */
internal fun mostCommentNotFollowUpdate(
    liveData: t_2<List<EngagedUserWithMetadataModel>>,
    users: List<EngagedUserWithMetadataModel>
) {
    liveData.p(users)
}
