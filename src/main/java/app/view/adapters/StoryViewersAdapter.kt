/*
 * Lists the users who viewed stories, with photo, username and view count in each row, and passes
 * a tapped row's model to onClickItem. A null list shows no rows.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.UserStoryViewCountModel
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy

class StoryViewersAdapter(
    private val items: List<UserStoryViewCountModel>?,
    val onClickItem: (UserStoryViewCountModel?) -> Unit
) : RecyclerView.Adapter<StoryViewersAdapter.StoryViewersHolder>() {
    private fun onItemClick(position: Int, view: View) {
        onClickItem.invoke(items?.get(position))
    }

    /**
     * The photo loads with Glide's DiskCacheStrategy.ALL, which keeps both the source and
     * transformed images in the disk cache. views goes through toString, so a null model shows the
     * text null.
     */
    override fun onBindViewHolder(holder: StoryViewersHolder, i: Int) {
        (holder.rootView.findViewById<CircleImageView>(R.id.followgofkapp_profile_photo)).loadImage(items?.get(i)?.profilePictureUrl, DiskCacheStrategy.ALL)
        (holder.rootView.findViewById<TextView>(R.id.viewerUsername)).text = items?.get(i)?.userName
        (holder.rootView.findViewById<TextView>(R.id.viewCount)).text = items?.get(i)?.views.toString()


        // The lambda captures the bound position i and looks the item up again at tap time.
        holder.rootView.setOnClickListener {
            onItemClick(i, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): StoryViewersHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.followgofkapp_item_story_viewers_analysis_list, parent, false)
        return StoryViewersHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class StoryViewersHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

}
