/*
 * Invoking the instance posts the media list given at construction to liveData, from any thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaModel

class Top5MediasPoster(private val liveData: MutableLiveData<List<MediaModel>>,private val medias: List<MediaModel> ) {

    operator fun invoke(){
        liveData.postValue(medias)
    }
}
