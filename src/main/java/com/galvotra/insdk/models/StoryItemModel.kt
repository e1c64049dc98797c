/*
 * Carries one story's photo sizes, video versions and duration, its timing, viewer counts and
 * owner, in the shape a story answer gives them.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One story: media_type 1 is a photo, 2 a video.
 */
@Keep
class StoryItemModel : Serializable {
    var id: String = ""
    var pk: Long? = null
    var media_type: Int? = null
    var image_versions2: ImageVersions2? = null
    /**
     * Video addresses reuse ImageCandidate, with url, width and height.
     */
    var video_versions: List<ImageCandidate>? = null
    var video_duration: Double? = null
    var taken_at: Long? = null
    var expiring_at: Long? = null
    var viewer_count: Int? = null
    var total_viewer_count: Int? = null
    var user: UserShort? = null
}
