/*
 * A Room entity keyed by the story's own storyId rather than a generated number, holding its media
 * URLs, view count and expiry time.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One story of the signed-in account, active until expireAt, then archived.
 */
@Entity
@Keep
class StoryModel : Serializable {
    @PrimaryKey
    var storyId: String = ""
    var userId: Long? = null
    var thumbnailUrl: String? = null
    var type: Int? = null
    var sourceUrl: String? = null
    var videoDuration: Double? = null
    var viewCount: Int = 0
    var expireAt: Long = 0
    var isArchived: Boolean = false
    var isRefreshViewsAfterArchive: Boolean = false
}
