/*
 * A RecyclerView adapter that lists users, narrows them by a text query against username and full
 * name, and lets each row toggle a bookmark. The full set lives in userList, while filteredUsers
 * is what gets counted and bound; updateList resets both, and the filter replaces only
 * filteredUsers through setFilteredUsers. Bookmarked ids are read from AppPreferences once, at
 * construction, into bookmarkedUserIds. Each bookmark tap changes that list and then writes it
 * back whole. selectionMode decides whether a row tap flips its checkbox, which updates
 * selectedUsers, or calls onClickItem.
 */
package app.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.RecyclerView
import app.story.inflateView
import app.story.loadImage
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.models.UserShort
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppPreferences

class SearchUserListAdapter(
    userList: List<UserShort>,
    val onClickItem: (UserShort) -> Unit
) : RecyclerView.Adapter<SearchUserListAdapter.SearchUserListItemHolder>(),
    Filterable {

    /**
     * The list actually displayed: adapter positions index into this list, not into userList.
     */
    private var filteredUsers: MutableList<UserShort?>
    var userList: List<UserShort?>
        private set
    /**
     * If the stored value comes back null, this stays null, and every row binds as not bookmarked.
     */
    var bookmarkedUserIds: MutableList<Long>?
        private set
    private var selectionMode = false
    val selectedUsers = ArrayList<UserShort?>()

    init {
        this.userList = userList
        filteredUsers = this.userList.toMutableList()
        // Stored ids come back as an array, defaulting to empty, and are copied into a mutable
        // list so bookmark taps can add and remove ids in place.
        bookmarkedUserIds =
            AppPreferences.get().get(BOOKMARKED_USER_IDS, Array<Long>::class.java, emptyArray())
                ?.toMutableList()
    }

    override fun onBindViewHolder(holder: SearchUserListItemHolder, position: Int) {
        try {
            // A null entry is skipped without calling bind, and any exception thrown while binding
            // is caught here.
            filteredUsers[position]?.let { holder.bind(it) }
        } catch (e: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserListItemHolder {
        return SearchUserListItemHolder(
            parent.inflateView(
                R.layout.followgofkapp_item_user_list, false
            )
        )
    }

    fun updateList(list: ArrayList<UserShort>?) {
        // A null list throws at the !! before anything changes; otherwise any active query is
        // dropped, because filteredUsers is reset to the full new list.
        this@SearchUserListAdapter.userList = list?.toMutableList()!!
        this@SearchUserListAdapter.filteredUsers = userList.toMutableList()
        notifyDataSetChanged()
    }

    fun setFilteredUsers(users: List<UserShort?>?) {
        // A null argument is treated as empty, so no rows are shown.
        filteredUsers = users.orEmpty().toMutableList()
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        // A new filter is built on each call, and it reads this adapter's userList at the moment
        // it runs.
        return SearchUserFilter(this)
    }

    override fun getItemCount(): Int {
        return filteredUsers.size
    }

    inner class SearchUserListItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(user: UserShort) {
            itemView.findViewById<CircleImageView>(R.id.followgofkapp_profile_photo).loadImage(
                user.profile_pic_url
            )
            if (user.full_name.isNullOrEmpty())
                // INVISIBLE rather than GONE keeps the name's layout space, so rows with and
                // without a full name keep the same shape.
                itemView.findViewById<TextView>(R.id.user_item_full_name).visibility =
                    View.INVISIBLE
            else itemView.findViewById<TextView>(R.id.user_item_full_name).apply {
                visibility = View.VISIBLE
                text = user.full_name
            }

            itemView.findViewById<TextView>(R.id.user_item_username).text = user.username
            // selectionMode is read when the tap happens, not when the row is bound.
            itemView.setOnClickListener {
                if (selectionMode) {
                    val checkbox = it.findViewById<CheckBox>(R.id.user_item_batch_selector)
                    checkbox.isChecked = !checkbox.isChecked
                } else {
                    onClickItem(user)
                }
            }

            val checkbox = itemView.findViewById<CheckBox>(R.id.user_item_batch_selector)
            // The old listener is detached first, because a recycled view's listener still refers
            // to its previous user; setting isChecked would otherwise add or remove the wrong
            // user.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = selectedUsers.contains(user)
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedUsers.add(user) else selectedUsers.remove(user)
            }

            itemView.findViewById<LinearLayout>(R.id.user_item_buttons).visibility =
                View.GONE

            if (selectionMode) {
                itemView.findViewById<RelativeLayout>(R.id.user_item_batch_selector_container).visibility = View.VISIBLE
                // The following button is hidden only in selection mode; outside it, its
                // visibility is left as it already was.
                itemView.findViewById<Button>(R.id.user_item_following_button).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.user_item_bookmark_button).visibility = View.GONE
            }
            else {
                itemView.findViewById<RelativeLayout>(R.id.user_item_batch_selector_container).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.user_item_bookmark_button).visibility = View.VISIBLE
            }

            // A null pk or a null id list both give false, so the border icon is shown.
            val isBookmarked = bookmarkedUserIds?.contains(user.pk) == true
            val bookmarkIcon = itemView.findViewById<ImageView>(R.id.user_item_bookmark_button)
            if (isBookmarked) bookmarkIcon.setImageResource(R.drawable.followgofkapp_ic_bookmark)
            else bookmarkIcon.setImageResource(R.drawable.followgofkapp_ic_bookmark_border)

            bookmarkIcon.setOnClickListener {
                // Bookmark state is checked again at tap time, not taken from isBookmarked,
                // because an earlier tap may have changed the list since bind.
                if (bookmarkedUserIds?.contains(user.pk) == false) {
                    val currentUserId = BaseActivity.currentUser?.userId
                    val bookmarkedUser = EngagedUserBookmarkedModel().apply {
                        userId = user.pk
                        ownerUserId = currentUserId
                    }
                    // Without a dispatcher, GlobalScope runs this on Dispatchers.Default. The
                    // repository insert finishes first; then the id is added (0L if userId is
                    // null) and the whole list is saved.
                    GlobalScope.launch {
                        EldeDorSDK.repository.insertBookmarkedUser(bookmarkedUser)
                        bookmarkedUserIds?.add(bookmarkedUser.userId ?: 0L)
                        AppPreferences.get().put(
                            BOOKMARKED_USER_IDS,
                            bookmarkedUserIds
                        )
                        // The icon is a view, so it is changed only on the main thread.
                        withContext(Dispatchers.Main) {
                            itemView.findViewById<ImageView>(R.id.user_item_bookmark_button)
                                .setImageResource(R.drawable.followgofkapp_ic_bookmark)
                        }
                    }
                } else {
                    GlobalScope.launch {
                        // The row is deleted from the repository before the id leaves the
                        // in-memory list.
                        EldeDorSDK.repository.deleteBookmark(user.pk)
                        // The whole id list is written back, as on insert.
                        bookmarkedUserIds?.remove(user.pk ?: 0L)
                        AppPreferences.get().put(BOOKMARKED_USER_IDS, bookmarkedUserIds)
                        withContext(Dispatchers.Main) {
                            itemView.findViewById<ImageView>(R.id.user_item_bookmark_button)
                                .setImageResource(R.drawable.followgofkapp_ic_bookmark_border)
                        }
                    }
                }
            }
        }
    }

    inner class SearchUserFilter(private val mAdapter: SearchUserListAdapter) : Filter() {
        /**
         * A row matches when its username or full name contains the query, ignoring case under the
         * device's first configured locale. For example, query "An" matches full name "Anna B" and
         * username "joanna". An empty query matches every user with a non-null username or full
         * name.
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filterResults = FilterResults()
            val currentLocale: Locale =
                ConfigurationCompat.getLocales(ReaportsApp.INSTANCE.applicationContext.resources.configuration)[0]
            val list: MutableList<UserShort?> = ArrayList()
            // Each query filters the whole userList, so typing more characters does not narrow the
            // previous result.
            for (stringWrapper: UserShort? in userList) {
                if (stringWrapper?.username?.lowercase(currentLocale)
                        ?.contains(charSequence.toString().lowercase(currentLocale)) == true
                    || stringWrapper?.full_name?.lowercase(currentLocale)
                        ?.contains(charSequence.toString().lowercase(currentLocale)) == true
                ) {
                    list.add(stringWrapper)
                }
            }
            filterResults.values = list
            filterResults.count = list.size
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // The values are always the MutableList built in performFiltering, which is why the
            // cast holds.
            mAdapter.setFilteredUsers(filterResults.values as MutableList<UserShort?>)
            mAdapter.notifyDataSetChanged()
        }

    }

    companion object {
        private const val BOOKMARKED_USER_IDS = "BookmarkedUsers"
    }
}
