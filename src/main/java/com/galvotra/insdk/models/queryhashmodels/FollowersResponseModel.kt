package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep
import com.galvotra.insdk.models.PageInfo

/**
 * One page of a user's followers, as the graphql query gives it.
 */
@Keep
class FollowersResponseModel {
    /**
     * Followers are read from data.user.edge_followed_by.
     */
    var data: Data? = null

    @Keep
    class Data {
        var user: User? = null
    }

    @Keep
    class User {
        var edge_followed_by: UserEdges? = null
        /**
         * The same shape as edge_followed_by, so FollowingListResponseModel reuses Data to read
         * followings.
         */
        var edge_follow: UserEdges? = null
    }

    /** A page of users with the count of all of them. */
    @Keep
    class UserEdges {
        var count: Int? = null
        /**
         * page_info tells whether another page follows and where it starts.
         */
        var page_info: PageInfo? = null
        var edges: List<UserEdge>? = null
    }

    @Keep
    class UserEdge {
        var node: UserNode? = null
    }

    @Keep
    class UserNode {
        /**
         * id is a String here, while UserShort.pk is a Long.
         */
        var id: String? = null
        var username: String? = null
        var full_name: String? = null
        var profile_pic_url: String? = null
        var is_private: Boolean? = null
        var is_verified: Boolean? = null
    }
}
