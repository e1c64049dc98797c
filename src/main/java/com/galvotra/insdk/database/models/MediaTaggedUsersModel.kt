package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user tagged in one of the owner's medias.
 */
@Entity
@Keep
class MediaTaggedUsersModel {
    /**
     * The generated key means one mediaId and userId pair can be stored more than once.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
    var mediaId: String = ""
    var userId: Long = 0
    var ownerUserId: Long = 0
}
