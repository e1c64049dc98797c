/*
 * Binds one row per entry of stories, putting its thumbnail into postImage and its view count into
 * viewerCount.
 */
package com.eldedor.app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.StoryModel

/** The story carousel above a story's viewers: each story with its view count. */
class StoryViewerAdapter(private val stories: List<StoryModel?>) : RecyclerView.Adapter<StoryViewerAdapter.ViewHolder>() {

    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_horizontal_story_list, parent, false))

    /**
     * Null entries still count as rows.
     */
    override fun getItemCount() = stories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null story entry passes a null URL to loadImage and sets null text, so that row shows
        // no count.
        holder.rootView.findViewById<ImageView>(R.id.postImage).loadImage(stories[position]?.thumbnailUrl)
        holder.rootView.findViewById<TextView>(R.id.viewerCount).text = stories[position]?.viewCount?.toString()
    }
}
