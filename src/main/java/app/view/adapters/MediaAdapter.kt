/*
 * Shows posts from the media database model as rows with a thumbnail, like and comment counts, and
 * a badge for video or multi-item posts. A tap passes the row's MediaModel to onClickItem, and
 * binding the last row calls onBottomReached so the caller can fetch the next page.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.MediaModel

class MediaAdapter(
    private val items: List<MediaModel>?,
    val onClickItem: (data: MediaModel?)-> Unit,
    private val onBottomReached: () -> Unit
): RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {
    class MediaViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * The view argument is not used; the model comes from the position captured when the row was
     * bound.
     */
    private fun onItemClick(position: Int, view: View) {
        onClickItem.invoke(items?.get(position))
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val img = holder.rootView.findViewById<AppCompatImageView>(R.id.followgofkapp_img_post)
        val url = items?.get(position)?.thumbnailUrl
        // DiskCacheStrategy.ALL is passed to loadImage here, while the other adapters use its
        // default.
        img.loadImage(url, DiskCacheStrategy.ALL)

        holder.rootView.setOnClickListener {
            onItemClick(position, it)
        }

        val likeCount = holder.rootView.findViewById<TextView>(R.id.likeCount)
        // A null count sets the text to null, so the view shows an empty text rather than zero.
        likeCount.text = items?.get(position)?.likeCount?.toString()

        val commentCount = holder.rootView.findViewById<TextView>(R.id.commentCount)
        commentCount.text = items?.get(position)?.commentCount?.toString()

        // The type string is matched against the same names IgtvAdapter uses; any other value,
        // including null, hides the badge so a recycled row does not keep an old icon.
        val typeName = items?.get(position)?.type
        when (typeName) {
            "GraphVideo" -> {
                val mediaTypeIcon = holder.rootView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon)
                mediaTypeIcon.visibility = View.VISIBLE
                mediaTypeIcon.setImageResource(R.drawable.followgofkapp_ic_videocam_black_24dp)
            }
            "GraphSidecar" -> {
                val mediaTypeIcon = holder.rootView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon)
                mediaTypeIcon.visibility = View.VISIBLE
                mediaTypeIcon.setImageResource(R.drawable.followgofkapp_ic_post_list_white_24dp)
            }
            else -> {
                holder.rootView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.GONE
            }
        }
        // Fires on each bind of the last position: with 12 items, binding position 11 asks for
        // more, and scrolling back onto that row asks again.
        if (position == items!!.size - 1) {
            onBottomReached.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_media_list, parent, false)
        return MediaViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
