/*
 * Bundles a link, a list of follow-request items and a paging cursor string.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class FollowRequestsDataModel(
    val link: String,
    val data: List<FollowRequestItemModel>,
    val cursor: String
)
