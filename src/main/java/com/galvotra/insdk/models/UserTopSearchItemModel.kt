/*
 * Pairs a found user with its rank among the search results.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One search result.
 */
@Keep
class UserTopSearchItemModel {
    var position: Int? = null
    var user: UserShort? = null
}
