package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep

/**
 * One page of a user's followings, as the graphql query gives it: data.user.edge_follow.
 */
@Keep
class FollowingListResponseModel {
    /**
     * Shares Data with the followers page, so followings are read from the same User under
     * edge_follow.
     */
    var data: FollowersResponseModel.Data? = null
}
