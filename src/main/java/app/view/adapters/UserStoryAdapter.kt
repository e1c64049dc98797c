/*
 * Shows users with stories, each row a round profile picture and a username, and hands a tapped
 * row's UserShort to onClickItem. The list is held as given, and a null list gives zero rows.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.models.UserShort
import de.hdodenhof.circleimageview.CircleImageView

class UserStoryAdapter(
    private val items: List<UserShort>?,
    val onClickItem: (UserShort?) -> Unit
) : RecyclerView.Adapter<UserStoryAdapter.UserStoryHolder>() {
    private fun onItemClick(position: Int, view: View) {
        onClickItem.invoke(items?.get(position))
    }

    /**
     * Both fields are set on every bind, so a recycled holder shows only this position's user.
     */
    override fun onBindViewHolder(holder: UserStoryHolder, i: Int) {
        (holder.rootView.findViewById<CircleImageView>(R.id.followgofkapp_img_item_story)).loadImage(items?.get(i)?.profile_pic_url)
        (holder.rootView.findViewById<TextView>(R.id.storyUsername)).text = items?.get(i)?.username

        holder.rootView.setOnClickListener {
            onItemClick(i, it)
        }
    }

    /**
     * One layout serves every row, so the view type i is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UserStoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.followgofkapp_item_user_story_horizontal, parent, false)
        return UserStoryHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class UserStoryHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

}
