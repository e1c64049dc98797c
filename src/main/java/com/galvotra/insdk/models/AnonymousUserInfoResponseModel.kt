package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * A user's public profile, read without signing in.
 */
@Keep
class AnonymousUserInfoResponseModel {
    /**
     * Left null when the answer has no user object.
     */
    var user: FriendModel? = null
}
