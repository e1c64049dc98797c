package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galvotra.insdk.enums.NotificationTypes

/**
 * A change in the owner's followers that waits to be told in a notification.
 */
@Entity
@Keep
class NotificationEntityModel(var ownerUserId: Long?, var type: NotificationTypes) {
    /**
     * Room generates uid on insert, so the same owner and type can be queued more than once.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
}
