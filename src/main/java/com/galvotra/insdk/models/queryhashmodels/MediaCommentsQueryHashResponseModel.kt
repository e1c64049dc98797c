/*
 * Mirrors the nested graphql answer for a media's comments: data, then shortcode_media, then
 * edge_media_to_comment, then the edges of comment nodes. Each node holds the comment's text, its
 * creation time and its owner, and the owner has the same shape as a follower node.
 */
package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep
import com.galvotra.insdk.models.PageInfo

/**
 * One page of a media's comments, as the graphql query gives it.
 */
@Keep
class MediaCommentsQueryHashResponseModel {
    var data: Data? = null

    @Keep
    class Data {
        var shortcode_media: Media? = null
    }

    @Keep
    class Media {
        var edge_media_to_comment: Comments? = null
    }

    @Keep
    class Comments {
        var count: Int? = null
        var page_info: PageInfo? = null
        var edges: List<CommentEdge>? = null
    }

    @Keep
    class CommentEdge {
        var node: CommentNode? = null
    }

    @Keep
    class CommentNode {
        var id: String? = null
        var text: String? = null
        var created_at: Long? = null
        var owner: FollowersResponseModel.UserNode? = null
    }
}
