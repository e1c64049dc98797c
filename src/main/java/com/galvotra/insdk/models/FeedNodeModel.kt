/*
 * Describes one feed item's author, media, caption, timing and engagement fields; most properties
 * are nullable and start at null, zero or false.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FeedNodeModel : Serializable {
    var id: String? = null
    var userId: Long? = null
    var shortcode: String? = null
    var userName: String? = null
    var fullName: String? = null
    var userProfilePicture: String? = null
    var thumbnailUrl: String? = null
    var isVideo: Boolean? = false
    var sourceUrl: String? = null
    var shortcodeUrl: String? = null
    var text: String? = null
    /**
     * Dimensions are non-null and default to 0 until they are assigned.
     */
    var dimenWidth: Int = 0
    var dimenHeight: Int = 0
    var timestamp: Long? = 0L
    var commentCount: Int? = 0
    var likeCount: Int = 0
    var saved: Boolean = false
    var liked: Boolean = false
    var __typename: String? = null
    /**
     * Nests further FeedNodeModel items of this same type, so one item can hold a list of child
     * items; it stays null until assigned.
     */
    var feedNodeModel: ArrayList<FeedNodeModel>? = null
}
