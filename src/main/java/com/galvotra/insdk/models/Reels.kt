package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One user's stories, as the story tray and the reels media answer give them.
 */
@Keep
class Reels {
    var id: String? = null
    var user: UserShort? = null
    /**
     * Uses StoryItemModel, as UserStoryResponseModel does, so one story shape serves both answers.
     */
    var items: List<StoryItemModel>? = null
}
