/*
 * Top-level follow-request response made of a blocked flag, a page name and the data bundle, all
 * non-null.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class FollowRequestsResponseModel(
    val is_blocked: Boolean,
    val page_name: String,
    val data: FollowRequestsDataModel
)
