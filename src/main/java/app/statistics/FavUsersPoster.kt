package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel

/**
 * invoke passes the bookmarked users list given at construction.
 */
class FavUsersPoster(private val liveData: t_2<List<EngagedUserBookmarkedWithMetadataModel>>,
                     private val users: List<EngagedUserBookmarkedWithMetadataModel> ) {
    operator fun invoke(){
        liveData.p(users)
    }
}
