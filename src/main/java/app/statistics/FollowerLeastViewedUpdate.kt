package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.UserStoryViewCountModel

/**
 * Passes the least-viewed counts as given; an empty list goes through too.
 */
internal fun followerLeastViewedUpdate(
    liveData: t_2<List<UserStoryViewCountModel>>,
    counts: List<UserStoryViewCountModel>
) {
    liveData.p(counts)
}
