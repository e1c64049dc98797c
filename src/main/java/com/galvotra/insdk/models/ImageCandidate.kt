package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One size of an image or a video: its address and its dimensions.
 */
@Keep
class ImageCandidate : Serializable {
    var url: String? = null
    /**
     * Width and height are nullable; code picking a size must allow for them missing.
     */
    var width: Int? = null
    var height: Int? = null
}
