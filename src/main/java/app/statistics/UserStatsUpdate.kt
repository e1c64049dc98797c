package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.UserStatsModel

/**
 * Hands the whole stats list to p unchanged, with no filtering or copy.
 */
internal fun userStatsUpdate(
    liveData: t_2<List<UserStatsModel>>,
    stats: List<UserStatsModel>
) {
    liveData.p(stats)
}
