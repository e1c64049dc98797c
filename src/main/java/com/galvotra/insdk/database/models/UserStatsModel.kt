/*
 * A Room entity keyed by userId and dateId together, so each account has at most one row per
 * dateId; logDate defaults to the moment of construction.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Entity
import java.util.Date

/**
 * One day's counts of an account, for the stats charts.
 */
@Entity(primaryKeys = ["userId", "dateId"])
@Keep
class UserStatsModel {
    var userId: Long = 0
    var dateId: Long = 0
    var followers: Int? = null
    var followings: Int? = null
    var lostFollowers: Int = 0
    var gainedFollowers: Int = 0
    var blockingMeFollowers: Int = 0
    var totalPosts: Int? = null
    var totalVideos: Int? = null
    var totalPhotos: Int? = null
    var totalComments: Int? = null
    var totalLikes: Int? = null
    var logDate: Date = Date()
}
