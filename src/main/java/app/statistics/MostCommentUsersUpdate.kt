package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Forwards the users list directly, so ordering and duplicates stay as supplied.
 */
internal fun mostCommentUsersUpdate(
    liveData: t_2<List<EngagedUserWithMetadataModel>>,
    mostCommentsUsers: List<EngagedUserWithMetadataModel>
) {
    liveData.p(mostCommentsUsers)
}
