/*
 * A Serializable holder of one video post's media URLs, shortcode, caption texts, timestamp and
 * comment count, together with the owner's name, picture and id.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One IGTV video with its owner.
 */
@Keep
class IGTVModel : Serializable {
    var __typename: String? = null
    var id: String? = null
    var isVideo: Boolean? = null
    var sourceUrl: String? = null
    var thumbnailUrl: String? = null
    var shortcode: String? = null
    var caption: String? = null
    var text: String? = null
    var timestamp: Long? = null
    var commentCount: Int? = null
    var fullName: String? = null
    var userName: String? = null
    var userProfilePicture: String? = null
    var userId: Long? = null
}
