package story

import java.io.Serializable

/** One story of the tray: its media URL and when it was taken (seconds, as the network gives it). */
class StoryItem(val url: String, takenAt: Long) : Serializable {
    /**
     * The query is dropped first, so "a.mp4?x=1" counts as a video.
     */
    val isVideo: Boolean = url.substringBefore('?').endsWith(".mp4")
    /**
     * Milliseconds: taken at 7 seconds gives 7000.
     */
    val storyDate: Long = takenAt * 1000
}

/** The user whose stories StoryViewActivity steps through. */
class StoryUser(val username: String, profilePic: String, storyList: ArrayList<StoryItem>) : Serializable {
    val profilePicUrl: String = profilePic
    val stories: ArrayList<StoryItem> = storyList
}
