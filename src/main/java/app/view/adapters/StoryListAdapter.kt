/*
 * A RecyclerView adapter for a list of story items, showing each item's first image candidate and
 * a video marker. In selection mode each row shows a checkbox, and a tap flips it instead of
 * calling onClickItem. Selection is tracked in two lists, by position in selectedPositions and by
 * item in selectedStories. exitSelectionMode clears both lists, while enterSelectionMode only
 * redraws.
 */
package app.view.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.story.inflateView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.models.StoryItemModel
import com.google.android.material.checkbox.MaterialCheckBox

class StoryListAdapter(
    private val storyItems: List<StoryItemModel>?,
    val onClickItem: (StoryItemModel?) -> Unit
) :
    RecyclerView.Adapter<StoryListAdapter.StoryItemHolder>() {
    private var selectionMode = false
    /**
     * When a row is rebound, its checkbox state is restored from this list, not from
     * selectedStories.
     */
    val selectedPositions = ArrayList<Int>()
    val selectedStories = ArrayList<StoryItemModel?>()

    /**
     * Leaving selection mode clears selectedStories and selectedPositions.
     */
    fun exitSelectionMode() {
        selectionMode = false
        notifyDataSetChanged()
        selectedStories.clear()
        selectedPositions.clear()
    }

    fun enterSelectionMode() {
        selectionMode = true
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoryItemHolder, position: Int) {
        val item: StoryItemModel? = storyItems?.get(position)
        holder.itemView.setOnClickListener {
            if (selectionMode) {
                val checkbox = it.findViewById<MaterialCheckBox>(R.id.storyCheckbox)
                checkbox.isChecked = !checkbox.isChecked
            } else {
                onClickItem(item)
            }
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.followgofkapp_imgview)
            .loadImage(item?.image_versions2?.candidates
                ?.firstOrNull()?.url)
        holder.itemView.findViewById<AppCompatImageView>(R.id.userPostVideo)
            .visibility = if (item?.media_type == 1) View.VISIBLE else View.GONE

        val checkbox = holder.itemView.findViewById<MaterialCheckBox>(R.id.storyCheckbox)
        // The listener is cleared first, so restoring isChecked on a recycled view does not fire
        // the listener of the position it last held.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = selectedPositions.contains(position)
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedPositions.add(position)
                selectedStories.add(item!!)
            } else {
                selectedPositions.remove(position)
                item?.let { selectedStories.remove(it) }
            }
        }

        checkbox.visibility = if (selectionMode) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryItemHolder {
        return StoryItemHolder(
            parent.inflateView(
                R.layout.followgofkapp_item_user_story, false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null storyItems makes this throw NullPointerException.
        return storyItems?.size!!
    }

    class StoryItemHolder(view: View) : RecyclerView.ViewHolder(view)
}
