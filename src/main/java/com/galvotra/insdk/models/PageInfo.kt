/*
 * Tells whether another page exists and which cursor requests it.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class PageInfo(
    var has_next_page: Boolean?,
    var end_cursor: String?
)
