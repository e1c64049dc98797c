package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of the signed-in account's close friends.
 */
@Keep
class GetUserBestiesListResponseModel {
    var users: List<UserShort>? = null
    /**
     * next_max_id goes into the request for the following page.
     */
    var next_max_id: String? = null
}
