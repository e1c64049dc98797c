package app.statistics

import androidx.lifecycle.t_2

import com.galvotra.insdk.database.models.MediaModel

/**
 * Passes the medias list to p without any changes.
 */
internal fun mostCommentedMediasUpdate(
    liveData: t_2<List<MediaModel>>,
    medias: List<MediaModel>
) {
    liveData.p(medias)
}
