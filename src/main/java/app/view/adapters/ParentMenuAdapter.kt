/*
 * Shows menu sections, each an optional header over a nested list of entries handled by
 * MenuItemAdapter. Taps in any nested list are forwarded to this adapter's onClickItem, so the
 * caller sees one stream of MenuActionType values.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.R
import com.eldedor.app.models.MenuParentItemModel

class ParentMenuAdapter(
    private val parentItems: List<MenuParentItemModel>?,
    val onClickItem: (data: MenuActionType) -> Unit
) : RecyclerView.Adapter<ParentMenuAdapter.ParentMenuViewHolder>() {
    class ParentMenuViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)


    override fun onBindViewHolder(holder: ParentMenuViewHolder, position: Int) {
        val title = parentItems?.get(position)?.title
        /**
         * Visibility is set in both branches because a recycled row may come from a section whose
         * header was hidden or shown.
         */
        if (title.isNullOrEmpty()) {
            holder.rootView.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            holder.rootView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            holder.rootView.findViewById<TextView>(R.id.title).text = parentItems?.get(position)?.title
        }
        val items = parentItems?.get(position)?.menus
        /**
         * A new nested adapter is built on each bind, and a null menus list gives it zero rows.
         */
        val adapter = MenuItemAdapter(items) {
            onClickItem.invoke(it)
        }
        holder.rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentMenuViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_parent_menu_item, parent, false)
        return ParentMenuViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return parentItems?.size ?: 0
    }
}
