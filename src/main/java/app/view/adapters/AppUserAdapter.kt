/*
 * Lists the accounts from items plus one trailing row past their end; binding tells the two apart
 * by whether a user exists at the position, and routes each tap to one of the three callbacks.
 */
package app.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.database.models.AppUserModel

/**
 * The signed-in accounts, then one row that adds an account. A tap on an account selects it, its
 * delete button removes it, and the last row asks for a new account.
 */
class AppUserAdapter(
    private val items: List<AppUserModel>,
    private val onClick: (AppUserModel) -> Unit,
    private val onFreeUserClick: () -> Unit,
    private val onDelete: (AppUserModel?) -> Unit
) : RecyclerView.Adapter<AppUserAdapter.AppUserHolder>() {

    class AppUserHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppUserHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.followgofkapp_item_app_user, parent, false)
    )

    /**
     * One more than items for the trailing add-account row; with an empty list the adapter still
     * shows that single row.
     */
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: AppUserHolder, position: Int) {
        // getOrNull yields null only for the extra last position, e.g. position 2 when items holds
        // two accounts.
        val user = items.getOrNull(position)
        val name = holder.rootView.findViewById<TextView>(R.id.appUserName)
        val delete = holder.rootView.findViewById<View>(R.id.appUserDelete)
        val photo = holder.rootView.findViewById<ImageView>(R.id.appUserPhoto)
        if (user == null) {
            name.setText(R.string.followgofkapp_label_add_account)
            // Holders are recycled, so the add row must hide the delete button and clear any photo
            // an account row set earlier.
            delete.visibility = View.GONE
            photo.setImageDrawable(null)
            holder.rootView.setOnClickListener { onFreeUserClick() }
            return
        }
        name.text = if (user.isDefault) "✓ ${user.userName}" else user.userName
        photo.loadImage(user.profilePictureUrl)
        delete.visibility = View.VISIBLE
        delete.setOnClickListener { onDelete(user) }
        holder.rootView.setOnClickListener { onClick(user) }
    }
}
