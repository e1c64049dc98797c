/*
 * Sets a held list of media-deleted-user models as the LiveData value whenever invoked.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaDeletedUserModel

class UsersDeleteLikeUpdate(
    private val liveData: MutableLiveData<List<MediaDeletedUserModel>>,
    private val list: List<MediaDeletedUserModel>
) {
    operator fun invoke() {
        liveData.value = list
    }
}
