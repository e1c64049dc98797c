/*
 * Wraps one nullable tagged-user node; EdgeUserToPhotosOfYou holds lists of these.
 */
package com.galvotra.insdk.models

import androidx.annotation.Keep

@Keep
data class EdgeTaggedUser(
        var node: NodeTaggedUser?
)
