/*
 * Holds a LiveData and a fixed list of engaged users; invoking the instance posts that list,
 * callable from any thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

class LostUsersPoster(private val liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>,
                      private val users: List<EngagedUserWithMetadataModel> ) {
    operator fun invoke(){
        liveData.postValue(users)
    }
}
