/*
 * Groups a tagged-photos count, its tagged-user edges and paging info, all nullable.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeUserToPhotosOfYou(
    var count: Int?,
    var edges: List<EdgeTaggedUser>?,
    var page_info: PageInfo?
)
