/*
 * Inflates story_view with no parent and looks up each of its views once, keeping them as typed
 * fields for the story viewer. Because no parent is given, the root's layout parameters from the
 * XML are dropped until a caller adds the root to a container.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.eldedor.app.R
import com.eldedor.app.storyviewer.StoriesProgressView
import com.google.android.exoplayer2.ui.PlayerView

/** The views of the story viewer's layout, story_view.xml. */
class StoryViewBinding private constructor(val root: View) {
    /**
     * Each lookup runs in the constructor, so an id missing from the layout, or a view of another
     * class, fails as soon as the binding is built.
     */
    val overlay: View = root.findViewById(R.id.overlay)
    val reaportsfkstoryDisplayVideo: PlayerView = root.findViewById(R.id.reaportsfkstoryDisplayVideo)
    val reaportsfkstoryDisplayImage: ImageView = root.findViewById(R.id.reaportsfkstoryDisplayImage)
    val reaportsfkstoryDisplayVideoProgress: ProgressBar = root.findViewById(R.id.reaportsfkstoryDisplayVideoProgress)
    val storiesProgress: StoriesProgressView = root.findViewById(R.id.storiesProgress)
    val prevArea: View = root.findViewById(R.id.prevArea)
    val nextArea: View = root.findViewById(R.id.nextArea)
    val avatarView: ImageView = root.findViewById(R.id.avatarView)
    val usernameView: TextView = root.findViewById(R.id.usernameView)
    val dateView: TextView = root.findViewById(R.id.dateView)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)

    companion object {
        fun inflate(inflater: LayoutInflater) = StoryViewBinding(inflater.inflate(R.layout.story_view, null, false))
    }
}
