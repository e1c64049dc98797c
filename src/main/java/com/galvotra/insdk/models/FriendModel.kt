package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A user's profile with its counts, as the user info and current user answers give it.
 */
@Keep
class FriendModel : Serializable {
    /**
     * Serializable, so a profile can be passed between screens as an extra.
     */
    var pk: Long? = null
    var username: String? = null
    var full_name: String? = null
    var profile_pic_url: String? = null
    var is_private: Boolean? = null
    var is_verified: Boolean? = null
    var biography: String? = null
    /**
     * The counts are nullable, since an answer may leave any of them out.
     */
    var follower_count: Int? = null
    var following_count: Int? = null
    var media_count: Int? = null
    var hd_profile_pic_url_info: ImageCandidate? = null
    var hd_profile_pic_versions: List<ImageCandidate>? = null
}
