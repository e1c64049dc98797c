package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The signed-in account, as accounts/current_user answers it.
 */
@Keep
class UserResponseModel {
    /**
     * Null when the answer carries no account.
     */
    var user: FriendModel? = null
    var status: String? = null
}
