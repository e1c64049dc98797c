package com.eldedor.app.models

import androidx.annotation.Keep

/**
 * A user that an account searched for, one row per user and account.
 */
@Keep
class SearchHistoryEntityModel {
    var userId: Long = 0
    var userName: String? = null
    var fullName: String? = null
    var profilePictureUrl: String? = null
    var ownerUserId: Long = 0
    /**
     * Nullable, so null means not set, which differs from false.
     */
    var isBlockCheckSearch: Boolean? = null
}
