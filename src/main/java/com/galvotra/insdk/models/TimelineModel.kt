package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of the signed-in account's home feed.
 */
@Keep
class TimelineModel {
    var feed_items: List<MediaItemModel>? = null
    var more_available: Boolean? = null
    /**
     * next_max_id asks for the next page while more_available is true.
     */
    var next_max_id: String? = null
}
