package com.galvotra.insdk.database.models

import androidx.annotation.Keep

/**
 * Query result: a story viewer with what is known of that user.
 */
@Keep
data class StoryViewerWithMetadataModel(
    var userMetadataModel: InstaUserMetadataModel?,
    var engagedUserModel: EngagedUserModel?,
    var storyViewerModel: StoryViewerModel?
)
