/*
 * Binds a nullable list of story items into rows that show a rounded thumbnail and a viewer count,
 * and forwards row taps to the onClickItem callback. onCreateViewHolder inflates the row layout,
 * onBindViewHolder fills it for each position, and getItemCount reports zero for a null list.
 */
package app.view.adapters

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.story.loadImageRounded

import com.eldedor.app.R
import com.galvotra.insdk.models.StoryItemModel

class ActiveStoryListAdapter (
    private val items: List<StoryItemModel?>?,
    val onClickItem: (StoryItemModel?) -> Unit
) : RecyclerView.Adapter<ActiveStoryListAdapter.StoryViewHolder>() {

    class StoryViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    private fun onItemClicked(position: Int,view: View) {
        onClickItem(items?.get(position))
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {

        // Any null along this chain gives 0, which skips the thumbnail load, so the image view of
        // a reused row is not reloaded for this item.
        val storyThumbnailCount = items?.get(position)?.image_versions2?.candidates?.size ?: 0
        if (storyThumbnailCount > 0) {
            // The corner radius dimension is read in pixels and passed to loadImageRounded as the
            // rounding size.
            holder.rootView.context.resources.getDimensionPixelSize(R.dimen.corner_radius).also {
                // The last candidate is used as the thumbnail
                holder.itemView.findViewById<ImageView>(R.id.postImage).loadImageRounded(
                    items?.get(position)?.image_versions2?.candidates?.get(storyThumbnailCount - 1)?.url, it, DiskCacheStrategy.ALL
                )
            }
        }
        // toString on a nullable value gives the text null when the item or its count is missing.
        holder.itemView.findViewById<TextView>(R.id.viewerCount).text =
            items?.get(position)?.total_viewer_count.toString()

        // The listener keeps the position this bind received; onItemClicked receives the clicked
        // view but only uses the position to look up the item.
        holder.itemView.setOnClickListener {
            onItemClicked(position,it)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_horizontal_story_list, parent, false)
        return StoryViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

}
