/*
 * Carries one nullable like count, kept intact through code shrinking by @Keep.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeLikedBy(
    var count: Int?
)
