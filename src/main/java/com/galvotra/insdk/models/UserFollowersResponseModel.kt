package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of a user's followers or followings; next_max_id asks for the next page.
 */
@Keep
class UserFollowersResponseModel {
    var users: List<UserShort>? = null
    /**
     * next_max_id is passed back to get the following page.
     */
    var next_max_id: String? = null
    var big_list: Boolean? = null
    var status: String? = null
}
