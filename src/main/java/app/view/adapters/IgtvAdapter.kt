/*
 * Lists IGTV entries as thumbnails with a media-type badge, and adds a multi-select mode on top.
 * Outside that mode a tap passes the entry to onClickItem; inside it a tap toggles the row's
 * checkbox, whose listener records the choice in selectedPositions and selectedItems.
 * enableSelection and clearSelection switch the mode and rebind every row, so checkbox visibility
 * follows it. Binding the last row calls onBottomReached, letting the caller load more.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.models.IGTVModel
import com.google.android.material.checkbox.MaterialCheckBox

class IgtvAdapter(
    private val items: List<IGTVModel>?,
    val onClickItem: (data: IGTVModel?) -> Unit,
    private val onBottomReached: () -> Unit
) : RecyclerView.Adapter<IgtvAdapter.IgtvViewHolder>() {
    class IgtvViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * Bind positions of checked rows; onBindViewHolder reads this to restore the checkbox of each
     * recycled row.
     */
    val selectedPositions: ArrayList<Int> = arrayListOf()
    /**
     * Models of checked rows, kept in step with selectedPositions by onItemCheckedChange.
     */
    val selectedItems: ArrayList<IGTVModel> = arrayListOf()
    /**
     * Only enableSelection and clearSelection change this, and both rebind all rows.
     */
    var isSelectionMode: Boolean = false
        private set

    private fun onItemClick(position: Int, view: View) {
        if (isSelectionMode) {
            // Toggling the box fires its checked-change listener, so the selection lists are
            // updated there, not here.
            val checkbox = view.findViewById<MaterialCheckBox>(R.id.checkbox)
            checkbox.isChecked = !checkbox.isChecked
        } else {
            onClickItem.invoke(items?.get(position))
        }
    }

    private fun onItemCheckedChange(position: Int, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            selectedPositions.add(position)
            items?.get(position)?.let { selectedItems.add(it) }
        } else {
            // On a list of Int, remove takes a value, so this drops the entry equal to position
            // rather than the element at that index; the model is removed by equality in the same
            // way.
            selectedPositions.remove(position)
            items?.get(position)?.let { selectedItems.remove(it) }
        }
    }

    override fun onBindViewHolder(holder: IgtvViewHolder, position: Int) {
        val img = holder.rootView.findViewById<AppCompatImageView>(R.id.followgofkapp_img_post)
        val url = items?.get(position)?.thumbnailUrl
        img.loadImage(url)

        holder.rootView.setOnClickListener {
            onItemClick(position, it)
        }

        // Detach the listener so restoring the checked state of a recycled view doesn't trigger it
        holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener(null)

        if (selectedPositions.contains(position)) {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        } else {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false
        }

        holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onItemCheckedChange(position, buttonView, isChecked)
            }

        if (isSelectionMode) {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.VISIBLE
        } else {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.GONE
        }

        val typeName = items?.get(position)?.__typename
        // Any other type name, including null, hides the badge, which also clears an icon left
        // over from a recycled row.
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

        // Runs on every bind of the last row: with 20 items, binding position 19 calls it, and a
        // rebind from notifyDataSetChanged calls it again.
        if (position == items!!.size - 1) {
            onBottomReached.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IgtvViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.followgofkapp_item_igtv_list, parent, false)
        return IgtvViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun enableSelection() {
        isSelectionMode = true
        notifyDataSetChanged()
    }

    /**
     * Hides checkboxes and empties selectedItems and selectedPositions, so no row comes back
     * checked when selection is enabled again.
     */
    fun clearSelection() {
        isSelectionMode = false
        notifyDataSetChanged()
        selectedItems.clear()
        selectedPositions.clear()
    }
}
