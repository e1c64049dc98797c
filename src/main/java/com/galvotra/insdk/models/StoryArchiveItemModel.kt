package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One story of the signed-in account's archive.
 */
@Keep
class StoryArchiveItemModel : Serializable {
    /**
     * Serializable, so an archive entry can be passed between screens as an extra.
     */
    var id: String? = null
    var timestamp: Long? = null
    var media_count: Int? = null
}
