/*
 * Shows post thumbnails with optional multi-select checkboxes and a media-type badge, and calls
 * onBottomReached when the last item is bound so the caller can load more. enterSelectionMode and
 * exitSelectionMode switch a flag that is read during binding, and both ask for a full rebind. In
 * selection mode a tap flips the row's checkbox, and the checkbox listener records the position
 * and item in selectedPositions and selectedItems. Outside selection mode a tap goes to
 * onClickItem along with the row's checkbox.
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
import com.galvotra.insdk.models.FeedNodeModel
import com.google.android.material.checkbox.MaterialCheckBox

class PostImageAdapter(
    private val items: List<FeedNodeModel>?,
    val onClickItem: (FeedNodeModel?, MaterialCheckBox) -> Unit,
    private val onBottomReached: () -> Unit
) : RecyclerView.Adapter<PostImageAdapter.PostImageViewHolder>() {

    class PostImageViewHolder(
        val rootView: View
    ) : RecyclerView.ViewHolder(rootView)

    private var selectionMode: Boolean = false
    /**
     * Filled and emptied together with selectedItems by onCheckChanged and exitSelectionMode.
     */
    val selectedPositions = ArrayList<Int>()
    val selectedItems = ArrayList<FeedNodeModel>()

    fun exitSelectionMode(){
        selectionMode = false
        // notifyDataSetChanged only schedules the rebind, so rows bound afterwards already see the
        // cleared lists and show unchecked, hidden boxes.
        notifyDataSetChanged()
        selectedPositions.clear()
        selectedItems.clear()
    }

    fun enterSelectionMode(){
        selectionMode = true
        notifyDataSetChanged()
    }

    private fun onPostClicked(position: Int, holder: PostImageViewHolder,view: View) {
        // In selection mode a tap toggles the checkbox instead of opening the post
        if (selectionMode){
            // Flipping isChecked fires the listener set in onBindViewHolder, which updates the
            // selection lists; view is the tapped row, so this finds that row's checkbox.
            view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked =  !view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked
        } else {
            onClickItem(items?.get(position), holder.rootView.findViewById(R.id.checkbox))
        }
    }

    override fun onBindViewHolder(holder: PostImageViewHolder, position: Int) {

        val imageView = holder.itemView.findViewById<AppCompatImageView>(R.id.followgofkapp_img_post)

        imageView.loadImage(items?.get(position)?.thumbnailUrl)

        holder.itemView.setOnClickListener {
            onPostClicked(position,holder,it)
        }
        // The listener is cleared first, so restoring the checkbox state of a reused row does not
        // call onCheckChanged and change the selection lists.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        if (selectedPositions.contains(position)){
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        }else{
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false
        }

        // Attached only after the state is set, so only later changes from user taps are recorded.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->  onCheckChanged(position,buttonView,isChecked)}

        if (selectionMode){
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).visibility = View.GONE
        }

        // GraphVideo shows the camera badge, GraphSidecar the list badge, and any other value,
        // including null, hides the badge.
        val mediaType = items?.get(position)?.__typename
        if (mediaType == "GraphVideo") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).setImageResource(R.drawable.followgofkapp_ic_videocam_black_24dp)
        } else if (mediaType == "GraphSidecar") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).setImageResource(R.drawable.followgofkapp_ic_post_list_white_24dp)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.mediaTypeIcon).visibility = View.GONE
        }

        // items is non-null here because getItemCount returns 0 for a null list, so no bind
        // happens. With 20 items, binding position 19 calls onBottomReached, and it does so again
        // on every rebind of that row.
        if (position == items?.size!! -1){
            onBottomReached()
        }
    }

    private fun onCheckChanged(position: Int, buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked){
            selectedPositions.add(position)
            items?.get(position)?.let { selectedItems.add(it) }
        } else {
            // Both removals go by value: the first entry equal to this position number and the
            // first item equal to this one.
            selectedPositions.remove(position)
            items?.get(position)?.let { selectedItems.remove(it) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostImageViewHolder {
        return PostImageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.followgofkapp_item_post_image,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
