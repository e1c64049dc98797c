package com.galvotra.insdk.models

import androidx.annotation.Keep
import com.galvotra.insdk.models.queryhashmodels.FriendshipStatus

/**
 * The answer to a follow or an unfollow: the friendship as it now stands.
 */
@Keep
class UnfollowResponseModel {
    /**
     * Reuses FriendshipStatus, the same flags that the show_many items carry.
     */
    var friendship_status: FriendshipStatus? = null
    var status: String? = null
}
