package com.galvotra.insdk.database.models

import androidx.annotation.Keep

/**
 * Query result: a user and how many of the owner's stories they saw.
 */
@Keep
class UserStoryViewCountModel {
    /**
     * Room fills these by column name; the query must alias its columns to match.
     */
    var userId: Long = 0
    var userName: String? = null
    var fullName: String? = null
    var profilePictureUrl: String? = null
    var isPrivate: Boolean? = null
    var isVerified: Boolean? = null
    var views: Int = 0
}
