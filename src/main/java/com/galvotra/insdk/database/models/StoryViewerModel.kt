/*
 * A Room entity whose composite key of storyId and userId allows one row per viewer per story.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import java.util.Date

/**
 * One user who saw one story.
 */
@Entity(primaryKeys = ["storyId", "userId"])
@Keep
class StoryViewerModel {
    var storyId: String? = null
    var userId: Long = 0
    var ownerUserId: Long? = null
    var logDate: Date? = null
}
