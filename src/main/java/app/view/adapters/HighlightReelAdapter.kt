/*
 * Shows a list of highlight reels as rows with a round cropped thumbnail and a title, and hands
 * the tapped reel's model to onClickItem. Each row's views are looked up by id on every bind, and
 * unlike the other adapters here it has no end-of-list callback.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.models.HighlightReelModel
import de.hdodenhof.circleimageview.CircleImageView

class HighlightReelAdapter(private val items: List<HighlightReelModel>?,
                           val onClickItem:(data: HighlightReelModel?)-> Unit): RecyclerView.Adapter<HighlightReelAdapter.HighlightViewHolder>() {
    class HighlightViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * The view argument is not used; the model comes from the position captured when the row was
     * bound.
     */
    private fun onItemClick(position: Int, view: View) {
        onClickItem.invoke(items?.get(position))
    }

    override fun onBindViewHolder(holder: HighlightViewHolder, position: Int) {
        val img = holder.rootView.findViewById<CircleImageView>(R.id.followgofkapp_img_item_highlight)
        val item = items?.get(position)?.croppedThumbnailUrl
        img.loadImage(item)
        val title = holder.rootView.findViewById<AppCompatTextView>(R.id.title)
        title.text = items?.get(position)?.title

        holder.rootView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_highlight_reel, parent, false)
        return HighlightViewHolder(layout)
    }

    /**
     * Unlike getItemCount in the other adapters, a null items list is not mapped to zero, so items
     * must be non-null once the list is laid out.
     */
    override fun getItemCount(): Int {
        return items!!.size
    }
}
