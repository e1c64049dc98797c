package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep

/**
 * One page of a media's likers, as the graphql query gives it.
 */
@Keep
class MediaLikersQueryHashResponseModel {
    var data: Data? = null

    @Keep
    class Data {
        var shortcode_media: Media? = null
    }

    @Keep
    class Media {
        /**
         * Reuses UserEdges, so likers page the same way as followers.
         */
        var edge_liked_by: FollowersResponseModel.UserEdges? = null
    }
}
