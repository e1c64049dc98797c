/*
 * Collects a user's profile fields and one page of FeedNodeModel items, with every property
 * mutable and nullable.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 *  Model/object to store InstaFeed metadata
 */

@Keep
class FeedModel : Serializable {
    var userId: String? = null
    var userName: String? = null
    var userFullName: String? = null
    var userProfilePicture: String? = null
    var userProfilePictureHd: String? = null
    var feedItems: ArrayList<FeedNodeModel>? = null
    /**
     * Declared nullable though it starts false, so callers must treat null as well as false.
     */
    var hasNextPage: Boolean? = false
    var endCursor: String? = null
}
