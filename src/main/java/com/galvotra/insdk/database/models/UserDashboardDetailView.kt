package com.galvotra.insdk.database.models

import androidx.annotation.Keep

/**
 * Query result: the counts that the home dashboard shows for one account.
 */
@Keep
class UserDashboardDetailView {
    /**
     * Room fills these by column name; a count the query does not select keeps its 0.
     */
    var followerCount: Int = 0
    var followingCount: Int = 0
    var newFollowerCount: Int = 0
    var lostFollowerCount: Int = 0
    var blockFollowerCount: Int = 0
    var totalCommentCount: Int = 0
    var totalLikeCount: Int = 0
    var totalMediaCount: Int = 0
    var closedAccountsCount: Int = 0
    var followingNotFollowCount: Int = 0
    var followerNotFollow: Int = 0
    var followingFollowCount: Int = 0
}
