/*
 * Shows highlight items as thumbnails, with an optional checkbox selection mode. With
 * selectionMode off, a tap passes the item to onClickItem. With it on, a tap flips the row's
 * checkbox, and the checkbox listener records the position and item in selectedPositions and
 * selectedItems. Bind reads selectedPositions to restore each checkbox, so these two lists are the
 * adapter's whole selection state, and callers read them directly.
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
import com.galvotra.insdk.models.HightlightItemModel
import com.google.android.material.checkbox.MaterialCheckBox

class HighlightPostAdapter(
    private val items: List<HightlightItemModel>?,
    val onClickItem: (HightlightItemModel?) -> Unit
) : RecyclerView.Adapter<HighlightPostAdapter.HighlightPostHolder>() {
    private var selectionMode: Boolean = false
    /**
     * Keeps both selection lists in step: a check appends the position and its item, and an
     * uncheck removes both. For an Int list, Kotlin's remove takes an element rather than an
     * index, so remove(position) drops the value, not the entry at that index.
     */
    private fun onCheckChanged(position: Int, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            selectedPositions.add(position)
            items?.get(position)?.let { selectedItems.add(it) }
        } else {
            selectedPositions.remove(position)
            items?.get(position)?.let { selectedItems.remove(it) }
        }
    }

    val selectedPositions = ArrayList<Int>()
    val selectedItems = ArrayList<HightlightItemModel>()

    /**
     * Toggling the checkbox fires its checked listener, which updates the selection lists, so the
     * click path and the checkbox path share one update.
     */
    private fun onItemClick(position: Int, view: View) {
        if (selectionMode) {
            view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked =
                !view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked
        } else {
            onClickItem.invoke(items?.get(position))
        }
    }

    override fun onBindViewHolder(holder: HighlightPostHolder, i: Int) {
        (holder.rootView.findViewById<AppCompatImageView>(R.id.followgofkapp_img_post)).loadImage(items?.get(i)?.thumbnailUrl)
        // The listener is cleared before the state is restored from selectedPositions. Otherwise,
        // setting isChecked on a reused row would fire the previous row's listener and change the
        // selection.
        holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        if (selectedPositions.contains(i)) {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        } else {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false
        }

        // The new listener captures this bind's position i.
        holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { button, isChecked ->
                onCheckChanged(i, button, isChecked)
            };
        if (selectionMode) {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.VISIBLE
        } else {
            holder.rootView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.GONE
        }


        // A story video shows the media icon and a story image hides it. Any other type name
        // leaves the visibility as the reused view had it.
        if (items?.get(i)?.__typename == "GraphStoryVideo") {
            holder.rootView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.VISIBLE
        } else if (items?.get(i)?.__typename == "GraphStoryImage") {
            holder.rootView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.GONE
        }

        holder.rootView.setOnClickListener {
            onItemClick(i, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): HighlightPostHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.followgofkapp_item_post_image, parent, false)
        return HighlightPostHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    class HighlightPostHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

}
