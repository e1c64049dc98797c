/*
 * A Serializable holder of one highlight story's media: thumbnail and source URLs, a video flag
 * and duration, and its timestamp and expiry.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One story kept in a highlight.
 */
@Keep
class HightlightItemModel : Serializable {
    var __typename: String? = null
    var id: String? = null
    var thumbnailUrl: String? = null
    var timestamp: Long? = null
    var expiryTimestamp: Long? = null
    var isVideo: Boolean? = null
    var sourceUrl: String? = null
    var videoDuration: Float? = null
}
