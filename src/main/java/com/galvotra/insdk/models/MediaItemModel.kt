package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One media of a feed: media_type 1 is a photo, 2 a video, 8 a sidecar.
 */
@Keep
class MediaItemModel {
    var id: String? = null
    var pk: Long? = null
    var code: String? = null
    /**
     * 1 is a photo, 2 a video and 8 a sidecar; other values are not named here.
     */
    var media_type: Int? = null
    var taken_at: Long? = null
    var like_count: Int? = null
    var comment_count: Int? = null
    var view_count: Int? = null
    var image_versions2: ImageVersions2? = null
    var user: UserShort? = null
    /**
     * Each tagged user is read into UserShort.
     */
    var usertags: List<UserShort>? = null
}
