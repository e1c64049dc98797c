/*
 * One user's stories: the reel's id, its owner and the story items.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * A user's active stories.
 */
@Keep
class UserStoryResponseModel {
    var id: String? = null
    var user: UserShort? = null
    var items: List<StoryItemModel>? = null
}
