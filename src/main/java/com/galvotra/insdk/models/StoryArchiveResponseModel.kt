package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of the signed-in account's story archive.
 */
@Keep
class StoryArchiveResponseModel {
    var items: List<StoryArchiveItemModel>? = null
    var more_available: Boolean? = null
    /**
     * max_id asks for the next page while more_available is true.
     */
    var max_id: String? = null
}
