/*
 * Holds one media node from the graphql answers: its ids, type and picture address, when it was
 * taken and its view count. Likes, comments and caption come as edge objects, and the owner comes
 * as a node shaped like a follower.
 */
package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep
import com.galvotra.insdk.models.EdgeMediaPreviewLike
import com.galvotra.insdk.models.EdgeMediaToCaption
import com.galvotra.insdk.models.EdgeMediaToComment

/**
 * One media, as the graphql queries give it.
 */
@Keep
class MediaNodeModel {
    var id: String? = null
    var shortcode: String? = null
    var __typename: String? = null
    var is_video: Boolean? = null
    var display_url: String? = null
    var taken_at_timestamp: Long? = null
    var video_view_count: Int? = null
    var edge_media_preview_like: EdgeMediaPreviewLike? = null
    var edge_media_to_comment: EdgeMediaToComment? = null
    var edge_media_to_caption: EdgeMediaToCaption? = null
    var owner: FollowersResponseModel.UserNode? = null
}
