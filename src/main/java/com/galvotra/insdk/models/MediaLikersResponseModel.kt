package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The users who like a media.
 */
@Keep
class MediaLikersResponseModel {
    var users: List<UserShort>? = null
    /**
     * user_count is read from the answer, not counted from users.
     */
    var user_count: Int? = null
}
