package com.galvotra.insdk.models

import androidx.annotation.Keep

/**
 * One comment of a media.
 */
@Keep
class CommentModel {
    /**
     * Field names are the answer's keys; renaming one leaves that key unread.
     */
    var pk: Long? = null
    var text: String? = null
    var created_at: Long? = null
    var user: UserShort? = null
}
