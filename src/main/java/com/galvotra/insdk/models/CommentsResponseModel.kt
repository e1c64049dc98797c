package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of a media's comments.
 */
@Keep
class CommentsResponseModel {
    var comments: List<CommentModel>? = null
    var comment_count: Int? = null
    /**
     * next_min_id goes into the request for the following page.
     */
    var next_min_id: String? = null
}
