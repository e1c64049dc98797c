package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One media of an account, with the counts last read from the network.
 */
@Entity
@Keep
class MediaModel : Serializable {
    /**
     * With autoGenerate, a uid of 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
    var mediaId: String? = null
    var userId: Long? = null
    var ownerUserId: Long? = null
    var isTaggedYou: Boolean = false
    var isSaved: Boolean = false
    var type: String? = null
    var thumbnailUrl: String? = null
    var shortcode: String? = null
    var likeCount: Int? = null
    var commentCount: Int? = null
    var viewCount: Int? = null
    var isDelete: Boolean? = null
    var lastUpdateDate: Long = 0
    var takenAt: Long? = null
    var isDeleted: Boolean = false
}
