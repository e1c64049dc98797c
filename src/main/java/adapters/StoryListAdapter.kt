/*
 * Shows each stored story as one inflated thumbnail row and shows the userPostVideo view only when
 * the story's type is 2. A tap passes that row's story, possibly null, to the callback.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.StoryModel

/** The stored stories of a ranking as thumbnails; a tap hands the story on. */
open class StoryListAdapter(
    private val items: List<StoryModel>?,
    private val onClickItem: (StoryModel?) -> Unit
) : RecyclerView.Adapter<StoryListAdapter.Holder>() {

    class Holder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_user_story, parent, false))

    /**
     * A null list counts as empty, so no rows are bound.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val story = items?.get(position)
        holder.rootView.findViewById<ImageView>(R.id.followgofkapp_imgview).loadImage(story?.thumbnailUrl)
        // Type 2 is the value the repository's story sync also treats as a video when it picks the
        // story's source.
        holder.rootView.findViewById<View>(R.id.userPostVideo).visibility = if (story?.type == 2) View.VISIBLE else View.GONE
        holder.rootView.setOnClickListener { onClickItem(story) }
    }
}
