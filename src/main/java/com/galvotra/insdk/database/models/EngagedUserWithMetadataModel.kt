/*
 * Query result embedding a user's metadata columns, with Room attaching the engagement row whose
 * userId matches; both are declared non-null.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

@Keep
data class EngagedUserWithMetadataModel (
    @Embedded var userMetadataModel: InstaUserMetadataModel,

    @Relation(parentColumn = "userId", entityColumn = "userId")
    var engagedUserModel: EngagedUserModel
): Serializable
