/*
 * Stores engagement between a tracked user (userId) and an app account (ownerUserId): interaction
 * counts in both directions and relationship flags.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable

/**
 * The composite key gives one row per pair, so a user appears once for each owning account and
 * writing the same pair again targets that row.
 */
@Entity(primaryKeys = ["userId", "ownerUserId"])
@Keep
class EngagedUserModel: Serializable {
    @ColumnInfo(name = "userId")
    var userId: Long = 0

    @ColumnInfo(name = "ownerUserId")
    var ownerUserId: Long = 0

    /**
     * Counts default to 0 rather than null, so a new row reads as no recorded interaction.
     */
    @ColumnInfo(name = "likedPostsCount")
    var likedPostsCount: Long = 0

    @ColumnInfo(name = "commentedPostsCount")
    var commentedPostsCount: Long = 0

    @ColumnInfo(name = "youLikedPostsCount")
    var youLikedPostsCount: Long = 0

    @ColumnInfo(name = "youCommentedPostsCount")
    var youCommentedPostsCount: Long = 0

    @ColumnInfo(name = "isYouFollowing")
    var isYouFollowing: Boolean = false

    @ColumnInfo(name = "isFollower")
    var isFollower: Boolean = false

    @ColumnInfo(name = "isUnfollower")
    var isUnfollower: Boolean = false

    @ColumnInfo(name = "isNewFollower")
    var isNewFollower: Boolean = false

    @ColumnInfo(name = "isBestFriend")
    var isBestFriend: Boolean = false

    @ColumnInfo(name = "isBlockMe")
    var isBlockMe: Boolean = false

    @ColumnInfo(name = "storiesWatchedCount")
    var storiesWatchedCount: Long = 0

    @ColumnInfo(name = "taggedPostsCount")
    var taggedPostsCount: Long = 0

    @ColumnInfo(name = "taggedYouPostsCount")
    var taggedYouPostsCount: Long = 0
}
