package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The followings that show most in the signed-in account's feed.
 */
@Keep
class LeastInteractedFollowersResponseModel {
    /**
     * Null when the answer lists no users.
     */
    var users: List<UserShort>? = null
}
