/*
 * Holds a caption's text, which may be null when absent.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class NodeCaption(
    var text: String?
)
