package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.UserStoryViewCountModel

/**
 * Passes the most-viewed counts as given; an empty list goes through too.
 */
internal fun followerMostViewedUpdate(
    liveData: t_2<List<UserStoryViewCountModel>>,
    mostViewed: List<UserStoryViewCountModel>
) {
    liveData.p(mostViewed)
}
