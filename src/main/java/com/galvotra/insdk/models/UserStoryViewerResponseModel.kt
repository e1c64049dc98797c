package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One page of the users who saw a story.
 */
@Keep
class UserStoryViewerResponseModel {
    var users: List<UserShort>? = null
    var next_max_id: String? = null
    var user_count: Int? = null
    /**
     * user_count and total_viewer_count are both read from the answer, not counted from users.
     */
    var total_viewer_count: Int? = null
}
