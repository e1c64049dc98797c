/*
 * Holds a nullable list of caption edges, each wrapping one caption node.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeMediaToCaption(
        var edges: List<EdgeCaption>?
)
