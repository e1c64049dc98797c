/*
 * Shows a list of engaged users in a RecyclerView, where each row offers follow or unfollow, a
 * bookmark toggle, optional like and comment counts, and a checkbox used in batch mode.
 * originalUsers stays fixed, and UserFilter swaps displayedUsers, which is the list rows actually
 * bind. Follow results are written to the repository and then back into the shared
 * friendshipStatus items, so the next full rebind shows the new button state. Checkboxes fill
 * currentSelectedItems, up to 15 users, and batchFollow or batchUnfollow then consume and clear
 * it. Bookmarked ids are read from preferences once, kept in memory and written back whole after
 * each toggle.
 */
package app.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import eventbus.EventBus as FollowEventBus
import eventbus.FollowEventModel

import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.models.UnfollowResponseModel

import app.story.inflateView
import app.story.loadImage

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.core.os.ConfigurationCompat

import org.greenrobot.eventbus.EventBus

import core.AppPreferences
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

/**
 * Each of these getters calls findViewById on every access, so nothing is cached and every use
 * searches the row's view tree again.
 */
private val View.followgofkapp_profile_photo get() = findViewById<ImageView>(R.id.followgofkapp_profile_photo)
private val View.user_item_batch_selector get() = findViewById<CheckBox>(R.id.user_item_batch_selector)
private val View.user_item_batch_selector_container get() = findViewById<View>(R.id.user_item_batch_selector_container)
private val View.user_item_bookmark_button get() = findViewById<ImageView>(R.id.user_item_bookmark_button)
private val View.user_item_comments get() = findViewById<TextView>(R.id.user_item_comments)
private val View.user_item_follow_button get() = findViewById<View>(R.id.user_item_follow_button)
private val View.user_item_following_button get() = findViewById<View>(R.id.user_item_following_button)
private val View.user_item_full_name get() = findViewById<TextView>(R.id.user_item_full_name)
private val View.user_item_likes get() = findViewById<TextView>(R.id.user_item_likes)
private val View.user_item_stats_container get() = findViewById<View>(R.id.user_item_stats_container)
private val View.user_item_username get() = findViewById<TextView>(R.id.user_item_username)

/**
 * friendshipStatus is read to choose button visibility, and its items are mutated in place after
 * follow or unfollow; onClickItem runs on a row tap only outside batch mode.
 */
class UserListAdapter(userList: List<EngagedUserWithMetadataModel>,
                      val activity: BaseActivity,
                      val showStats: Boolean,
                      val friendshipStatus: List<FriendshipShowManyItemModel>,
                      val onClickItem: (EngagedUserWithMetadataModel) -> Unit) : RecyclerView.Adapter<UserListAdapter.UserItemHolder>(), Filterable {

    // Filtering always searches this unfiltered list, so each new query starts from every user
    // rather than narrowing the previous result.
    val originalUsers: List<EngagedUserWithMetadataModel> = userList
    // Rows bind from this list, and getItemCount uses its size; onBindViewHolder skips null
    // entries.
    var displayedUsers: MutableList<EngagedUserWithMetadataModel?> = originalUsers.toMutableList<EngagedUserWithMetadataModel?>()
    // One counter is shared by every row's follow and unfollow buttons. Taps one to three each
    // increment it (0→1→2→3) and call directly; the fourth tap sees 3 > 2, resets it to 0 and
    // routes the call through activity.runCallbackAsync.
    var clickCount = 0
    // Filled and emptied by the checkbox listener and held to at most 15 entries there; bindApp
    // looks users up with contains, so it relies on the model's equality.
    val currentSelectedItems: ArrayList<EngagedUserWithMetadataModel> = arrayListOf()
    private var batchMode: Boolean = false
    // True once 15 users are selected; while it is set, rebinding disables every unchecked
    // checkbox so the user can only deselect.
    private var maxReached: Boolean = false
    // Loaded once from the "BookmarkedUsers" preference with an empty array as default; later
    // changes happen only in memory plus the write-back done by the bookmark button.
    val bookmarkedUserIds: MutableList<Long>? = AppPreferences.get()
        .getObject("BookmarkedUsers", Array<Long>::class.java, arrayOf<Long>())?.toMutableList()

    // Rows are recycled, so bindApp sets every visibility, text, checked state and listener again
    // instead of relying on what an earlier user left behind.
    inner class UserItemHolder(v: View) : RecyclerView.ViewHolder(v)
    {
        private val view: View = v

        fun bindApp(user: EngagedUserWithMetadataModel){
            view.followgofkapp_profile_photo.loadImage(user.userMetadataModel.profilePictureUrl, cacheStrategy = DiskCacheStrategy.ALL)
            // A missing or empty full name is hidden with INVISIBLE, which keeps the row's layout
            // space, rather than GONE.
            if (user.userMetadataModel.fullName == null || user.userMetadataModel.fullName!!.isEmpty()) {
                view.user_item_full_name.visibility = View.INVISIBLE
            } else {
                view.user_item_full_name.visibility = View.VISIBLE
                view.user_item_full_name.text = user.userMetadataModel.fullName
            }
            view.user_item_username.text = user.userMetadataModel.userName

            // user_item_following_button runs followUser, while user_item_follow_button below runs
            // unfollowUser.
            view.user_item_following_button.setOnClickListener {
                fun onFollowClick() {
                    if (clickCount > 2) {
                        clickCount = 0

                        activity.runCallbackAsync {
                            followUser(user)
                        }
                    } else {
                        clickCount++
                        followUser(user)
                    }
                }
                onFollowClick()
            }

            view.user_item_follow_button.setOnClickListener {
                fun onUnfollowClick() {
                    if (clickCount > 2) {
                        clickCount = 0

                        activity.runCallbackAsync {
                            unfollowUser(user)
                        }
                    } else {
                        clickCount++
                        unfollowUser(user)
                    }
                }

                onUnfollowClick()
            }

            // check engaged user if following or not
            val userFollowing = friendshipStatus.find { it.id == user.userMetadataModel.userId }
            // A confirmed follow and a pending outgoing request both show the unfollow button; a
            // user with no status entry shows the follow button. The batch-mode block further down
            // runs after this and hides both buttons.
            if (userFollowing?.friendship?.following == true) {
                view.user_item_follow_button.visibility = View.VISIBLE
                view.user_item_following_button.visibility = View.GONE
            } else if (userFollowing?.friendship?.outgoing_request == true) {
                view.user_item_follow_button.visibility = View.VISIBLE
                view.user_item_following_button.visibility = View.GONE
            } else {
                view.user_item_follow_button.visibility = View.GONE
                view.user_item_following_button.visibility = View.VISIBLE
            }

            view.setOnClickListener {
                fun onItemClick() {

                    // In batch mode a row tap only flips the checkbox, and its change listener
                    // then updates the selection.
                    if (batchMode) {
                        view.user_item_batch_selector.isChecked = !view.user_item_batch_selector.isChecked
                    } else {
                        onClickItem(user)
                    }

                }

                onItemClick()
            }

            // The old listener is removed first so that restoring the checked state of a recycled
            // row does not fire it and add or remove the wrong user.
            view.user_item_batch_selector.setOnCheckedChangeListener(null)

            if (currentSelectedItems.contains(user)) {
                view.user_item_batch_selector.isChecked = true
            } else {
                view.user_item_batch_selector.isChecked = false
            }


            // Once the cap is reached, only boxes that are already checked stay enabled.
            if (!maxReached) {
                view.user_item_batch_selector.isEnabled = true
            } else {
                view.user_item_batch_selector.isEnabled = view.user_item_batch_selector.isChecked
            }

            view.user_item_batch_selector.setOnCheckedChangeListener { _, isChecked ->
                fun onSelectionChanged(){
                    // notifyDataSetChanged here rebinds every row so all checkboxes pick up the
                    // new maxReached. For example, with 14 selected, checking another adds it and
                    // gives a size of 15, which sets maxReached. Checking one more shows the toast
                    // and adds nothing. Unchecking from 15 leaves 14, which clears maxReached.
                    if (isChecked) {
                        // Check if max selections reached
                        if (currentSelectedItems.size < 15) {
                            currentSelectedItems.add(user)
                        } else {
                            Toast.makeText(
                                view.context,
                                view.context.getString(R.string.followgofkapp_batch_unfollow_max_warning),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        if (currentSelectedItems.size > 14) {
                            maxReached = true
                            notifyDataSetChanged()
                        } else {
                            if (maxReached) {
                                maxReached = false
                                notifyDataSetChanged()
                            }
                        }
                    } else {
                        currentSelectedItems.remove(user)

                        if (currentSelectedItems.size < 15) {
                            maxReached = false
                            notifyDataSetChanged()
                        }
                    }
                }
                onSelectionChanged()
            }

            // The counts come from engagedUserModel and are shown only when the adapter was
            // created with showStats.
            if (showStats) {
                view.user_item_stats_container.visibility = View.VISIBLE
                view.user_item_likes.text = user.engagedUserModel.likedPostsCount.toString()
                view.user_item_comments.text = user.engagedUserModel.commentedPostsCount.toString()
            } else {
                view.user_item_stats_container.visibility = View.GONE
            }

            // This overrides the friendship-based visibility set above; outside batch mode the
            // follow buttons keep that visibility and only the bookmark button is forced visible.
            if (batchMode) {
                view.user_item_batch_selector_container.visibility = View.VISIBLE
                view.user_item_following_button.visibility = View.GONE
                view.user_item_follow_button.visibility = View.GONE
                view.user_item_bookmark_button.visibility = View.GONE
            } else {
                view.user_item_batch_selector_container.visibility = View.GONE
                view.user_item_bookmark_button.visibility = View.VISIBLE
            }


            // The filled icon marks ids present in the in-memory bookmark list.
            if (bookmarkedUserIds?.contains(user.userMetadataModel.userId) == true){
                view.user_item_bookmark_button.setImageResource(R.drawable.followgofkapp_ic_bookmark)
            } else {
                view.user_item_bookmark_button.setImageResource(R.drawable.followgofkapp_ic_bookmark_border)
            }
            view.user_item_bookmark_button.setOnClickListener {

                fun onBookmarkClicked(){

                    // Insert branch: the repository write, the in-memory add (0 when the id is
                    // null) and the preference write run on a background coroutine, and the icon
                    // changes on the main thread only after they finish.
                    val isUserBookmarked = bookmarkedUserIds?.contains(user.userMetadataModel.userId)

                    if (isUserBookmarked == false) {
                        val currentUser = BaseActivity.currentUser?.userId
                        val bookmarkedUser = EngagedUserBookmarkedModel().apply {
                            userId = user.userMetadataModel.userId
                            ownerUserId = currentUser
                        }
                        GlobalScope.launch {
                            EldeDorSDK.repository.insertBookmarkedUser(bookmarkedUser)
                            bookmarkedUserIds?.add(bookmarkedUser.userId ?: 0)

                            AppPreferences.get().putObject("BookmarkedUsers", bookmarkedUserIds)

                            withContext(Dispatchers.Main) {
                                view.user_item_bookmark_button.setImageResource(R.drawable.followgofkapp_ic_bookmark)
                            }
                        }

                    } else {
                        // Delete branch: removes the bookmark by user id in the repository and
                        // drops the id from the in-memory list before writing it back.
                        GlobalScope.launch {
                            EldeDorSDK.repository.deleteBookmark(userId = user.userMetadataModel.userId)
                            // The whole id list is written back, as on insert.
                            bookmarkedUserIds?.remove(user.userMetadataModel.userId ?: 0)
                            AppPreferences.get().putObject("BookmarkedUsers", bookmarkedUserIds)

                            withContext(Dispatchers.Main) {
                                view.user_item_bookmark_button.setImageResource(R.drawable.followgofkapp_ic_bookmark_border)
                            }
                        }

                    }
                }

                onBookmarkClicked()
            }

        }
    }

    // Observes the LiveData returned by the view model with the activity as lifecycle owner, and
    // acts only on a non-null response whose status is "ok"; each call attaches a new observer.
    fun followUser(user: EngagedUserWithMetadataModel){

        fun onSuccess(followResponse: UnfollowResponseModel){
            // If the repository has no record for this user, nothing further happens: the
            // friendship item is not updated, rows are not rebound and no event is posted.
            GlobalScope.launch {
                val userFromDb = EldeDorSDK.repository.getEngagedUser(user.userMetadataModel.userId)
                if (userFromDb != null) {
                    userFromDb.isYouFollowing = true
                    EldeDorSDK.repository.updateEngagedUser(userFromDb)

                    // Runs on the main thread because it mutates the shared friendshipStatus item,
                    // rebinds every row and posts a FollowEventModel with this single id (0 when
                    // null) on the default EventBus.
                    withContext(Dispatchers.Main) {
                        val userFromFriendships =
                            friendshipStatus.find { it.id == user.userMetadataModel.userId }
                        userFromFriendships?.friendship?.following = true

                        notifyDataSetChanged()
                        EventBus.getDefault().post(FollowEventModel(arrayListOf(user.userMetadataModel.userId ?: 0L)))
                    }
                }
            }
        }


        activity.viewModel.followUser(user.userMetadataModel.userId).observe(activity) {
            if (it != null && it.status == "ok") {
                onSuccess(it)
            }
        }
    }

    /**
     * Mirror of followUser. It sets following to false and posts FollowEventModel once the
     * "ok" response has been applied.
     */
    fun unfollowUser(user: EngagedUserWithMetadataModel){
        // The UI update and event again depend on the repository lookup returning a record.
        fun onSuccess(unfollowResponse: UnfollowResponseModel){

            GlobalScope.launch {
                val userFromDb =
                    EldeDorSDK.repository.getEngagedUser(user.userMetadataModel.userId)

                if (userFromDb != null) {
                    userFromDb.isYouFollowing = false
                    EldeDorSDK.repository.updateEngagedUser(userFromDb)

                    withContext(Dispatchers.Main) {
                        val userFromFriendships =
                            friendshipStatus.find { it.id == user.userMetadataModel.userId }
                        userFromFriendships?.friendship?.following = false
                        notifyDataSetChanged()
                        EventBus.getDefault().post(FollowEventModel(arrayListOf(user.userMetadataModel.userId ?: 0L)))
                    }
                }
            }
        }


        // Only a non-null response with status "ok" reaches onSuccess.
        activity.viewModel.unfollowUser(user.userMetadataModel.userId).observe(activity) {
            if (it != null && it.status == "ok") {
                onSuccess(it)
            }
        }
    }

    // Android runs performFiltering on a worker thread and publishResults on the UI thread.
    inner class UserFilter(private val mAdapter: UserListAdapter) : Filter() {
        /**
         * Compares lowercase text using the first locale of the app's configuration, and keeps a
         * user whose userName or fullName contains the query. For example, "ANN" matches the user
         * name "Joanna". A null name never matches. An empty query keeps every user that has at
         * least one non-null name.
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filterResults = FilterResults()
            val currentLocale = ConfigurationCompat.getLocales(
                ReaportsApp.INSTANCE.applicationContext.resources.configuration
            ).get(0)

            val filteredData = originalUsers.filter { user ->
                val currentUser = user?.userMetadataModel

                val isContainsUserName = currentUser?.userName
                    ?.lowercase(currentLocale)
                    ?.contains(charSequence.toString().lowercase(currentLocale)) ?: false

                val isContainsFullName = currentUser?.fullName
                    ?.lowercase(currentLocale)
                    ?.contains(charSequence.toString().lowercase(currentLocale)) ?: false


                isContainsUserName || isContainsFullName
            }
            filterResults.values = filteredData
            filterResults.count = filteredData.size
            return filterResults
        }

        /**
         * Replaces the displayed list with the filtered one and rebinds all rows.
         */
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            @Suppress("UNCHECKED_CAST")
            mAdapter.displayedUsers = filterResults.values as MutableList<EngagedUserWithMetadataModel?>
            mAdapter.notifyDataSetChanged()

        }
    }

    // The row is inflated without being attached, since RecyclerView attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemHolder {
        return UserItemHolder(
                parent.inflateView(R.layout.followgofkapp_item_user_list, false)
        )
    }

    override fun getItemCount(): Int {
        return displayedUsers.size
    }

    // Each call builds a new filter bound to this adapter.
    override fun getFilter(): Filter {
        return UserFilter(this)
    }

    // Works through the selection in order on a background coroutine. It skips users already
    // marked as followed in friendshipStatus, and a non-null followUserSync result counts as
    // success. Success updates the friendship flag and the stored engaged user and records the id.
    // With an empty selection the loop does nothing, but the event and completion below still
    // fire.
    fun batchFollow(progressBarWatcher: ProgressBar?): LiveData<Boolean> {
        val endLiveData = MutableLiveData<Boolean>()
        GlobalScope.launch {
            val usersToFollow = arrayListOf<Long>()
            for (index in 0..currentSelectedItems.size - 1) {
                val user = currentSelectedItems[index]

                // Check for already followed users
                val friendship = friendshipStatus.find { it.id == user.userMetadataModel.userId }
                val isUserFollowedBy = friendship?.friendship?.following == true

                if (!isUserFollowedBy && activity.viewModel.followUserSync(user.userMetadataModel.userId) != null) {
                    friendship?.friendship?.following = true
                    user.engagedUserModel.isYouFollowing = true
                    EldeDorSDK.repository.updateEngagedUser(user.engagedUserModel)

                    // Add this user to follow list
                    usersToFollow.add(user.userMetadataModel.userId ?: 0)
                }

                // The progress is set to the index just handled, so with 15 selected users the bar
                // ends at 14.
                activity.runOnUiThread {
                    progressBarWatcher?.progress = index
                }
            }

            // On the main thread it clears the selection, rebinds the rows, posts the followed ids
            // under the "UnfollowUsersEvent" key and sets the returned LiveData to true.
            withContext(Dispatchers.Main) {
                currentSelectedItems.clear()
                notifyDataSetChanged()

                FollowEventBus.post("UnfollowUsersEvent", FollowEventModel(userIds = usersToFollow))
                endLiveData.value = true
            }
        }

        return endLiveData
    }

    // Mirrors batchFollow, but it sends an unfollow request only for users that friendshipStatus
    // marks as followed, and it records the ids that succeed.
    fun batchUnfollow(progressBarWatcher: ProgressBar?): LiveData<Boolean>{
        val endLiveData = MutableLiveData<Boolean>()

        GlobalScope.launch {
            // Initialize a list to capture the IDs of users from whom you'd unfollow
            val usersToUnfollow = arrayListOf<Long>()

            for (index in 0..currentSelectedItems.size - 1) {
                val user = currentSelectedItems[index]

                // Find the friendship for user
                val friendship = friendshipStatus.find { it.id == user.userMetadataModel.userId }
                val isUserFollowedBy = friendship?.friendship?.following == true

                // Check if user is not followed yet to prevent request send
                if (isUserFollowedBy && activity.viewModel.unfollowUserSync(user.userMetadataModel.userId) != null) {
                    friendship?.friendship?.following = false
                    user.engagedUserModel.isYouFollowing = false
                    EldeDorSDK.repository.updateEngagedUser(user.engagedUserModel)

                    // Add this user to unfollow list
                    usersToUnfollow.add(user.userMetadataModel.userId ?: 0)
                }

                // Update progress bar
                activity.runOnUiThread {
                    progressBarWatcher?.progress = index
                }
            }

            // Any exception from activity.onUsersUnfollowed is caught, so the returned LiveData is
            // still set to true.
            withContext(Dispatchers.Main) {
                currentSelectedItems.clear()
                notifyDataSetChanged()

                FollowEventBus.post("UnfollowUsersEvent", FollowEventModel(userIds = usersToUnfollow))
                try {
                    activity.onUsersUnfollowed()
                }catch (e: Exception){}
                endLiveData.value = true
            }
        }
        return endLiveData

    }

    // Also resets maxReached and the selection, so entering batch mode again starts with no
    // checked boxes and every checkbox enabled.
    fun exitBatchMode() {
        batchMode = false
        maxReached = false
        currentSelectedItems.clear()
        notifyDataSetChanged()
    }

    // Leaves the current selection as it is and only rebinds so the checkboxes appear and the
    // follow and bookmark buttons are hidden.
    fun enterBatchMode() {
        batchMode = true
        notifyDataSetChanged()
    }

    // A null entry is not bound, and any exception thrown while binding is caught here.
    override fun onBindViewHolder(holder: UserItemHolder, position: Int) {
        try {
            val user = displayedUsers[position]
            if (user != null) {
                holder.bindApp(user)
            }
        } catch (ignored: Exception){}
    }

}
