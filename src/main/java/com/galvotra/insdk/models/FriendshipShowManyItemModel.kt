package com.galvotra.insdk.models

import androidx.annotation.Keep
import com.galvotra.insdk.models.queryhashmodels.FriendshipStatus

/**
 * The friendship with one user of a show_many answer.
 */
@Keep
class FriendshipShowManyItemModel {
    /**
     * id is the user this friendship belongs to.
     */
    var id: Long? = null
    var friendship: FriendshipStatus? = null
}
