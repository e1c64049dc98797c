package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * Passes users as given; nothing here trims the list to five.
 */
internal fun mostEngagedTop5Update(
    liveData: t_2<List<EngagedUserWithMetadataModel>>,
    users: List<EngagedUserWithMetadataModel>
) {
    liveData.p(users)
}
