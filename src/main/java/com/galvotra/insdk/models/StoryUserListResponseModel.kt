package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * The story tray: the users followed by the signed-in account who have active stories.
 */
@Keep
class StoryUserListResponseModel {
    /**
     * One Reels per user, in the answer's order.
     */
    var tray: List<Reels>? = null
}
