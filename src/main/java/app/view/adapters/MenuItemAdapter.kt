/*
 * Renders a flat list of menu entries as title rows and reports the tapped entry's action type to
 * onClickItem. It falls back to MenuActionType.NONE when the list, the entry or its action type is
 * null. ParentMenuAdapter creates one of these for each section's nested list.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.R
import com.eldedor.app.models.MenuItemModel

class MenuItemAdapter (private val menuItems: List<MenuItemModel>?, val
                       onClickItem: (data: MenuActionType)-> Unit): RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder>() {
    class MenuItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    private fun onItemClick(position: Int, view: View) {
        /**
         * The caller always gets a non-null action, so it can branch on NONE instead of checking
         * for null.
         */
        onClickItem.invoke(menuItems?.get(position)?.actionType ?: MenuActionType.NONE)
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val title = holder.rootView.findViewById<TextView>(R.id.title)
        title.text = menuItems?.get(position)?.title
        holder.rootView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_analysis_for_post, parent, false)
        return MenuItemViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return menuItems?.size ?: 0
    }
}
