package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The friendship between the signed-in account and one user.
 */
@Keep
class FriendshipShowResponseModel : java.io.Serializable {
    /**
     * The same flags as FriendshipStatus plus status, and Serializable so it can be passed between
     * screens.
     */
    var following: Boolean? = null
    var followed_by: Boolean? = null
    var blocking: Boolean? = null
    var is_private: Boolean? = null
    var incoming_request: Boolean? = null
    var outgoing_request: Boolean? = null
    var is_bestie: Boolean? = null
    var status: String? = null
}
