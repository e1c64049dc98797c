package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

/**
 * invoke passes the same list each time it runs.
 */
class LostUsersPoster(private val liveData: t_2<List<EngagedUserWithMetadataModel>>,
                      private val users: List<EngagedUserWithMetadataModel> ) {
    operator fun invoke(){
        liveData.p(users)
    }
}
