package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity

/**
 * A user who may be watching the owner's profile, logged when first seen.
 */
@Entity(primaryKeys = ["userId", "ownerUserId"])
@Keep
class StalkerCandidateEntityModel(var userId: Long, var ownerUserId: Long) {
    /**
     * The key is the userId and ownerUserId pair, so a user is logged once per owner.
     */
    var logDate: Long = 0
    var isSeen: Boolean = false
}
