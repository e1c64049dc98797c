package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The users that a search finds, best first.
 */
@Keep
class UserTopSearchResponseModel {
    /**
     * Null when the answer carries no users.
     */
    var users: List<UserTopSearchItemModel>? = null
}
