package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Keyed by commentId and userId, so saving the same comment again targets the same row.
 */
@Entity(primaryKeys = ["commentId", "userId"])
@Keep
class MediaCommenterModel {
    @ColumnInfo(name = "commentId")
    var commentId: Long = 0

    @ColumnInfo(name = "userId")
    var userId: Long = 0

    @ColumnInfo(name = "ownerUserId")
    var ownerUserId: Long? = null

    @ColumnInfo(name = "mediaId")
    var mediaId: String? = null

    @ColumnInfo(name = "commentText")
    var commentText: String? = null

    @ColumnInfo(name = "createdAt")
    var createdAt: Long? = 0

    /**
     * Rows are flagged rather than removed.
     */
    @ColumnInfo(name = "isDelete")
    var isDelete: Boolean? = false
}
