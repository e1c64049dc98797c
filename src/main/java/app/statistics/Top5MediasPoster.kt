package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.MediaModel

/**
 * invoke passes the list as given, without limiting it to five.
 */
class Top5MediasPoster(private val liveData: t_2<List<MediaModel>>,private val medias: List<MediaModel> ) {

    operator fun invoke(){
        liveData.p(medias)
    }
}
