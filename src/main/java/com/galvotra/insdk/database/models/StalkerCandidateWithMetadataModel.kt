package com.galvotra.insdk.database.models

import androidx.annotation.Keep

/**
 * Query result: a stalker candidate with what is known of that user.
 */
@Keep
data class StalkerCandidateWithMetadataModel(
    var userMetadataModel: InstaUserMetadataModel?,
    var engagedUserModel: EngagedUserModel?,
    var stalkerCandidateEntityModel: StalkerCandidateEntityModel
)
