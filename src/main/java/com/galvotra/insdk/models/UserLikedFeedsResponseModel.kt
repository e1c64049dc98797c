package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of the medias that the signed-in account liked.
 */
@Keep
class UserLikedFeedsResponseModel {
    var items: List<MediaItemModel>? = null
    var more_available: Boolean? = null
    /**
     * next_max_id asks for the next page while more_available is true.
     */
    var next_max_id: String? = null
}
