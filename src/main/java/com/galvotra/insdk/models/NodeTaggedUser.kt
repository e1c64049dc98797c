/*
 * Wraps the user tagged in a media node; that user may be null.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class NodeTaggedUser(
    var user: UserShort?
)
