package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * invoke always passes the list fixed at construction, never a fresh query.
 */
class TagYouUsersPoster(private val liveData: t_2<List<EngagedUserWithMetadataModel>>,
                        private val users: List<EngagedUserWithMetadataModel> ) {
    operator fun invoke(){
        liveData.p(users)
    }
}
