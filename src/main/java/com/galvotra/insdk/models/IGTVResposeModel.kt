package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of a user's IGTV videos.
 */
@Keep
class IGTVResposeModel {
    /**
     * endCursor asks for the next page while hasNextPage is true.
     */
    var endCursor: String? = null
    var hasNextPage: Boolean? = null
    var igtvItems: ArrayList<IGTVModel>? = null
}
