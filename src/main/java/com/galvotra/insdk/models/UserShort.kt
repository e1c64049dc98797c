package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A user as lists of users give it: followers, search results, likers, viewers.
 */
@Keep
class UserShort : Serializable {
    var pk: Long? = null
    var username: String? = null
    var full_name: String? = null
    var profile_pic_url: String? = null
    var is_private: Boolean? = null
    var is_verified: Boolean? = null
}
