/*
 * Wraps one nullable caption node; @Keep keeps code shrinking from removing or renaming it.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeCaption(
    var node: NodeCaption?
)
