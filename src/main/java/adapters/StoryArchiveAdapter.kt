package adapters

import com.galvotra.insdk.database.models.StoryModel

/** The archived stories as thumbnails, shown as StoryListAdapter shows them; a tap opens the story's viewers. */
class StoryArchiveAdapter(stories: List<StoryModel>, onClickItem: (StoryModel?) -> Unit) : StoryListAdapter(stories, onClickItem)
