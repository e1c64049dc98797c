package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One row per bookmark. Only the surrogate key is unique, so the same pair can be stored twice.
 */
@Entity
@Keep
class EngagedUserBookmarkedModel : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0

    @ColumnInfo(name = "userId")
    var userId: Long? = null

    /**
     * Ties the bookmark to one app user, matching EngagedUserModel.ownerUserId.
     */
    @ColumnInfo(name = "ownerUserId")
    var ownerUserId: Long? = null
}
