package com.galvotra.insdk.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The sizes in which an image is served, smallest first.
 */
@Keep
class ImageVersions2 : Serializable {
    /**
     * May be null or empty; code reading a candidate must check first.
     */
    var candidates: List<ImageCandidate>? = null
}
