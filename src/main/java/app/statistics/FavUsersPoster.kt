/*
 * Wraps a LiveData and a fixed list of bookmarked engaged users, so that calling the instance
 * posts that list through postValue from any thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel

class FavUsersPoster(private val liveData: MutableLiveData<List<EngagedUserBookmarkedWithMetadataModel>>,
                     private val users: List<EngagedUserBookmarkedWithMetadataModel> ) {
    operator fun invoke(){
        liveData.postValue(users)
    }
}
