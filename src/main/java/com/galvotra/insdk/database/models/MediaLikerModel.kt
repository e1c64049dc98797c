package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
@Keep
class MediaLikerModel {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid")
    var uid: Long = 0

    @ColumnInfo(name = "userId")
    var userId: Long? = null

    @ColumnInfo(name = "ownerUserId")
    var ownerUserId: Long? = null

    @ColumnInfo(name = "mediaId")
    var mediaId: String? = null

    /**
     * Flag kept alongside the row instead of deleting it.
     */
    @ColumnInfo(name = "isDelete")
    var isDelete: Boolean? = false
}
