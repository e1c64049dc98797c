/*
 * Pairs a bookmark with the bookmarked user's metadata, both read from one query row; Room fills
 * engagedUserModel by a second lookup on userId.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

@Keep
data class EngagedUserBookmarkedWithMetadataModel (
    @Embedded var userMetadataModel: InstaUserMetadataModel?,

    @Relation(parentColumn = "userId", entityColumn = "userId")
    var engagedUserModel: EngagedUserModel?,

    @Embedded
    var engagedUserBookmarkedModel: EngagedUserBookmarkedModel
): Serializable
