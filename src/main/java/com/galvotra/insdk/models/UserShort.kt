package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A user as lists of users give it: followers, search results, likers, viewers.
 */
@Keep
class UserShort() : Serializable {
    /** A user as the search history keeps it; the other answer fields it takes stay unset. */
    constructor(
        username: String?, profilePicId: String?, profilePicUrl: String?, isPrivate: Boolean?, isVerified: Boolean?,
        pk: Long?, fullName: String?, hasAnonymousProfilePicture: Boolean?, isFavorite: Boolean?, latestReelMedia: Long?
    ) : this() {
        // Only the six fields declared below are kept from these arguments.
        this.username = username; profile_pic_url = profilePicUrl; is_private = isPrivate; is_verified = isVerified
        this.pk = pk; full_name = fullName
    }

    /**
     * These initializers run in the primary constructor, before the secondary constructor's body,
     * so its assignments are not overwritten.
     */
    var pk: Long? = null
    var username: String? = null
    var full_name: String? = null
    var profile_pic_url: String? = null
    var is_private: Boolean? = null
    var is_verified: Boolean? = null
}
