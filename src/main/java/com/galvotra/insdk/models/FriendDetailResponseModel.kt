package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * Another user's profile, as users/{id}/info answers it.
 */
@Keep
class FriendDetailResponseModel {
    var user: FriendModel? = null
    var status: String? = null
}
