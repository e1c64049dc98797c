/*
 * Sets the given engaged-user list as the LiveData value; setValue must be called on the main
 * thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel

suspend fun likeOrCommentNoFollowUpdate(liveData: MutableLiveData<List<EngagedUserWithMetadataModel>>, buffer: List<EngagedUserWithMetadataModel>) {
    liveData.value = buffer
}
