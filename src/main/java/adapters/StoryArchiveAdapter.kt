package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.StoryModel

/** The archived stories as thumbnails; a tap opens the story's viewers. */
class StoryArchiveAdapter(
    private val stories: List<StoryModel>,
    private val onClickItem: (StoryModel) -> Unit
) : RecyclerView.Adapter<StoryArchiveAdapter.Holder>() {

    class Holder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_user_story, parent, false))

    override fun getItemCount() = stories.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val story = stories[position]
        holder.rootView.findViewById<ImageView>(R.id.followgofkapp_imgview).loadImage(story.thumbnailUrl)
        holder.rootView.findViewById<View>(R.id.userPostVideo).visibility = if (story.type == 2) View.VISIBLE else View.GONE
        holder.rootView.setOnClickListener { onClickItem(story) }
    }
}
