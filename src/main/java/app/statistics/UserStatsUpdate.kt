package app.statistics

import androidx.lifecycle.MutableLiveData

import com.galvotra.insdk.database.models.UserStatsModel

/**
 * Hands the whole stats list to postValue unchanged, with no filtering or copy.
 */
internal fun userStatsUpdate(
    liveData: MutableLiveData<List<UserStatsModel>>,
    stats: List<UserStatsModel>
) {
    liveData.postValue(stats)
}
