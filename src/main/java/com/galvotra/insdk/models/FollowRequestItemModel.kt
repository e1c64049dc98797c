/*
 * Holds one follow-request entry as text plus a timestamp stored as a string.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class FollowRequestItemModel(
    val text: String,
    val timestamp: String
)
