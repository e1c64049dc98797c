/*
 * Carries one nullable preview-like count, with the same shape as EdgeLikedBy.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeMediaPreviewLike(
    var count: Int?
)
