/*
 * Carries one nullable comment count, kept intact through code shrinking by @Keep.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeMediaToComment(
    var count: Int?
)
