package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaDeletedUserModel

class UsersDeleteCommentUpdate(
    private val liveData: MutableLiveData<List<MediaDeletedUserModel>>,
    private val list: List<MediaDeletedUserModel>
) {
    operator fun invoke() {
        // Uses setValue, which LiveData only allows on the main thread, so call it there.
        liveData.value = list
    }
}
