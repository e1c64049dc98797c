/*
 * A Serializable holder of a highlight's id, title and two thumbnail URLs, so it can travel in
 * intent extras.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One highlight of a user's profile.
 */
@Keep
class HighlightReelModel : Serializable {
    var __typename: String? = null
    var id: String? = null
    var thumbnailUrl: String? = null
    var croppedThumbnailUrl: String? = null
    var title: String? = null
}
