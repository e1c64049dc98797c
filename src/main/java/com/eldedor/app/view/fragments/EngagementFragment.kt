/*
 * Builds a grouped menu of follower-engagement categories and, when an entry is picked, loads the
 * matching user list from the view model and navigates to a user-list screen with it. onCreateView
 * puts four parent groups of MenuItemModel entries, each tagged with a MenuActionType, into
 * ParentMenuAdapter, whose click callback stores the chosen type. A boolean read from
 * AppPreferences decides whether observeType runs at once or only after the purchase dialog calls
 * back. observeType pairs each type with one view-model query and observes its LiveData. Each
 * result, converted where needed into EngagedUserWithMetadataModel entries, goes in a Bundle under
 * "userList" through the same navigation action, sometimes with "showPostComment" set to false.
 */
package com.eldedor.app.view.fragments

import com.eldedor.app.enums.MenuActionType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.norrera.PurchaseDialogFragment
import app.view.adapters.ParentMenuAdapter
import com.eldedor.app.R
import com.eldedor.app.models.MenuItemModel
import com.eldedor.app.models.MenuParentItemModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.MediaDeletedUserModel
import com.galvotra.insdk.models.LeastInteractedFollowersResponseModel
import core.AppPreferences
import androidx.core.os.bundleOf

/**
 * Menu screen whose entries all lead to the same user-list destination; what differs per entry is
 * only the query observed and the bundle contents.
 */
class EngagementFragment : BaseFragment() {
    
    /**
     * Last menu type picked, null until the first click. The purchase dialog's callback reads this
     * field instead of the click argument, so it must be assigned before the dialog is shown.
     */
    var type: MenuActionType? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When a root view is already held, it is returned as is and none of the menu and adapter
        // setup below runs again.
        if(rootView != null)
            return rootView
        
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.followgofkapp_fragment_engagement, container, false)
        withActivity {

        }



        // рендерим меню
        val menuItems = ArrayList<MenuParentItemModel>()

        // --- Best ---
        val bestEngagers = MenuParentItemModel().apply {
            // Each group's title and child entries are filled inside apply, so every MenuItemModel
            // carries both its display string and the MenuActionType that observeType later
            // switches on.
            title = getString(R.string.followgofkapp_followers_title_best_followers)
            menus.apply {
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_most_liked), MenuActionType.MOST_LIKE))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_most_commented), MenuActionType.MOST_COMMENT))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_most_liked_and_commented), MenuActionType.MOST_LIKE_AND_COMMENT))
            }
        }

        // --- Worst ---
        val worstEngagers = MenuParentItemModel().apply {
            title = getString(R.string.followgofkapp_followers_title_worst_followers)
            menus.apply {
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_least_liked), MenuActionType.LEAST_LIKE))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_least_commented), MenuActionType.LEAST_COMMENT))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_least_liked_and_commented), MenuActionType.LEAST_LIKE_AND_COMMENT))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_no_liked_and_commented), MenuActionType.NO_LIKE_OR_COMMENT))
            }
        }

        // --- Interests ---
        val yourInterests = MenuParentItemModel().apply {
            title = getString(R.string.followgofkapp_followers_title_your_interests)
            menus.apply {
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_favorites), MenuActionType.YOUR_FAVS))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_your_best_friends), MenuActionType.BEST_FRIENDS))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_most_liked_users), MenuActionType.YOU_MOST_LIKE))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_like_not_follow), MenuActionType.YOU_LIKE_BUT_NO_FOLLOW))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_like_or_comment_not_follow_you), MenuActionType.LIKE_BUT_NO_FOLLOW))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_tagged_you), MenuActionType.TAG_YOU))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_most_shown_in_your_timeline), MenuActionType.MOST_USERS_IN_TIMELINE))
            }
        }

        // --- Delete ---
        val deleteUsers = MenuParentItemModel().apply {
            title = getString(R.string.followgofkapp_followers_title_delete)
            menus.apply {
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_like_delete), MenuActionType.LIKE_DELETES))
                add(MenuItemModel(getString(R.string.followgofkapp_followers_title_comment_delete), MenuActionType.COMMENT_DELETES))
            }
        }

        // Groups reach the adapter in this order: best, worst, interests, delete, with 3, 4, 7 and
        // 2 entries, 16 selectable items in all.
        menuItems.apply {
            add(bestEngagers)
            add(worstEngagers)
            add(yourInterests)
            add(deleteUsers)
        }

        // адаптер
        val adapter = ParentMenuAdapter(menuItems){ menuActionType: MenuActionType ->
            type = menuActionType

            // non-premium users see the purchase dialog first
            val isUserPremium = AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
            // A missing key reads as false, so without a stored premium flag every click goes
            // through the purchase dialog first.
            if(isUserPremium)
            {
                // Premium users skip the dialog and start observing the chosen query straight
                // away.
                observeType(menuActionType)
            } else
            {
                // The middle lambda is empty, so that callback does nothing in this fragment; only
                // the trailing lambda leads on to observeType.
                PurchaseDialogFragment.newInstance(true, {

                }){
                    // Uses the field set at the top of the click handler, which by then holds the
                    // same value as menuActionType.
                    observeType(type)
                }.show(childFragmentManager, "show")
            }

        }

        // The adapter goes on the freshly inflated root; this line is reached only when no earlier
        // root view was returned.
        root.findViewById<RecyclerView>(R.id.menuRecyclerView).apply {
            this.adapter = adapter
        }


        return root
    }


    /**
     * Left empty: this screen holds no loaded data to refresh, since lists are fetched only on a
     * menu click.
     */
    override fun refreshContent() {
    }
    
    
    /**
     * Each call registers a new observer on the chosen LiveData, and every value it emits triggers
     * a navigation. Null, or any type without a branch, falls into the empty else and nothing
     * happens. Example: MOST_LIKE observes getMostLikeUsers, and an emitted list is passed to
     * goToUserListView and navigated with under "userList".
     */
    private fun observeType(type: MenuActionType?) {
        when(type)
        {
            MenuActionType.MOST_LIKE -> {
                // The view is the lifecycle owner here, so the observer goes with this fragment's view.
                viewModel.getMostLikeUsers().observe(viewLifecycleOwner){
                    goToUserListView(it)
                }
            }
            MenuActionType.MOST_COMMENT -> {
                viewModel.getMostCommentUsers().observe(viewLifecycleOwner){
                    goToCommentedUserListView(it)
                }
            }
            MenuActionType.MOST_LIKE_AND_COMMENT -> {
                viewModel.getMostEngagedUsers().observe(viewLifecycleOwner){
                    goToMostLikedUsersView(it)
                }
            }
            // Helper names do not have to match the type here: the helpers for
            // EngagedUserWithMetadataModel lists build the same bundle for the same action, so the
            // destination only sees the list and whether "showPostComment" is false.
            MenuActionType.LEAST_LIKE -> {
                viewModel.getLeastLikeUsers().observe(viewLifecycleOwner){
                    goToMostCommentedUsersView(it)
                }
            }
            MenuActionType.LEAST_COMMENT -> {
                viewModel.getLeastCommentUsers().observe(viewLifecycleOwner){
                    goToLeastLikedUsersView(it)
                }
            }
            MenuActionType.LEAST_LIKE_AND_COMMENT -> {
                viewModel.getLeastEngagedUsers().observe(viewLifecycleOwner){
                    goToLeastCommentedUsersView(it)
                }
            }
            MenuActionType.NO_LIKE_OR_COMMENT -> {
                viewModel.getNoLikeOrCommentUsers().observe(viewLifecycleOwner){
                    goToLikeAndCommentUsersView(it)
                }
            }
            MenuActionType.LIKE_BUT_NO_FOLLOW -> {
                viewModel.getLikeOrCommentButNoFollowUsers().observe(viewLifecycleOwner){
                    goToNoLikeUsersView(it)
                }
            }
            MenuActionType.YOU_MOST_LIKE -> {
                viewModel.getYouMostLikedUsers().observe(viewLifecycleOwner){
                    goToTimelineUsersView(it)
                }
            }
            MenuActionType.TAG_YOU -> {
                viewModel.getTagYouUsers().observe(viewLifecycleOwner){
                    goToTaggedUsersView(it)
                }
            }
            MenuActionType.YOU_LIKE_BUT_NO_FOLLOW -> {
                viewModel.getYouLikedButNoFollowUsers().observe(viewLifecycleOwner){
                    goToLikedButNotFollowingUsers(it)
                }
            }
            MenuActionType.MOST_USERS_IN_TIMELINE -> {
                viewModel.getMostPostsInTimeline().observe(viewLifecycleOwner){
                    goToInstagramShownUsers(it)
                }
            }
            MenuActionType.LIKE_DELETES -> {
                viewModel.getUsersDeleteLike().observe(viewLifecycleOwner){
                    goToLikeDeletesUsersView(it)
                }
            }
            MenuActionType.COMMENT_DELETES -> {
                viewModel.getUsersDeleteComment().observe(viewLifecycleOwner){
                    goToCommentDeletedUsersView(it)
                }
            }
            MenuActionType.BEST_FRIENDS -> {
                viewModel.getYourBesties().observe(viewLifecycleOwner){
                    goToBestFriendsView(it)
                }
            }
            MenuActionType.YOUR_FAVS -> {
                viewModel.getFavUsers().observe(viewLifecycleOwner){
                    goToFavoriteUsersView(it)
                }
            }

            else -> {

            }
        }
    }
    /**
     * Passes the list exactly as received, possibly null, under "userList". Any exception from
     * findNavController or navigate is caught and dropped, for instance when the current
     * destination has no such action, so the user simply stays on this menu.
     */
    private fun goToUserListView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToCommentedUserListView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    /**
     * Unlike goToUserListView, this one also sets "showPostComment" to false; the timeline,
     * shown-users and both deleted-user helpers do the same, while the others leave the key out.
     */
    private fun goToLikedButNotFollowingUsers(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList, "showPostComment" to false)
                )
        } catch (e: Exception) { }
    }
    /**
     * Flattens bookmarked records into the list type the destination reads. Each input record
     * yields exactly one entry, and a null half is replaced by a default-constructed model: three
     * bookmarks, one with null metadata, give three entries, that one carrying an empty
     * InstaUserMetadataModel.
     */
    private fun goToFavoriteUsersView(userList: List<EngagedUserBookmarkedWithMetadataModel>) {
        val engagedUserList = mutableListOf<EngagedUserWithMetadataModel>()
        userList.forEach {
            engagedUserList.add(
                EngagedUserWithMetadataModel(
                    it.userMetadataModel ?: InstaUserMetadataModel(),
                    it.engagedUserModel ?: EngagedUserModel()
                )
            )
        }
        // Navigates with the converted list, not the bookmarked input, so the destination receives
        // the same element type as from every other helper.
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to engagedUserList)
                )
        } catch (e: Exception) { }
    }
    private fun goToBestFriendsView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }
    private fun goToMostLikedUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToMostCommentedUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToLeastLikedUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToLeastCommentedUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToLikeAndCommentUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToNoLikeUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }

    private fun goToTimelineUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList, "showPostComment" to false)
                )
        } catch (e: Exception) { }
    }

    private fun goToTaggedUsersView(userList: List<EngagedUserWithMetadataModel>?) {
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to userList)
                )
        } catch (e: Exception) { }
    }
    /**
     * Builds entries from a response's raw user fields instead of stored records. A null users
     * list skips the loop, and navigation still happens with an empty list.
     */
    private fun goToInstagramShownUsers(userList: LeastInteractedFollowersResponseModel) {
        val engagedUserList = mutableListOf<EngagedUserWithMetadataModel>()
        // Both halves are created non-null just below, so the safe-call assignments that follow
        // always reach their targets.
        userList.users?.forEach {
            val user = EngagedUserWithMetadataModel(
                userMetadataModel =  InstaUserMetadataModel(),
                engagedUserModel = EngagedUserModel()
            )
            // A null pk becomes 0L only on the engaged half; the metadata half keeps the null, so
            // the two ids can differ for such a user.
            user.engagedUserModel?.userId = it.pk ?: 0L
            user.userMetadataModel?.userId =  it.pk
            user.userMetadataModel?.userName = it.username
            user.userMetadataModel?.fullName = it.full_name
            user.userMetadataModel?.isPrivate = it.is_private
            user.userMetadataModel?.isVerified = it.is_verified
            user.userMetadataModel?.profilePictureUrl = it.profile_pic_url
            engagedUserList.add(user)
        }
        // "showPostComment" is false here, as in the other helpers whose lists come from outside
        // the engagement records.
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to engagedUserList, "showPostComment" to false)
                )
        } catch (e: Exception) { }
    }

    /**
     * Copies each MediaDeletedUserModel field by field into a fresh pair of models, one output
     * entry per input record; an empty list still navigates.
     */
    private fun goToLikeDeletesUsersView(userList: List<MediaDeletedUserModel>) {
        val engagedUserList = mutableListOf<EngagedUserWithMetadataModel>()
        userList.forEach {
            val user = EngagedUserWithMetadataModel(
                userMetadataModel =  InstaUserMetadataModel(),
                engagedUserModel = EngagedUserModel()
            )
            // A null userId turns into 0L on the engaged half only, while the metadata half keeps
            // the null, matching the pk handling above.
            user.engagedUserModel?.userId = it.userId ?: 0L
            user.userMetadataModel?.userId = it.userId
            user.userMetadataModel?.userName = it.userName
            user.userMetadataModel?.fullName = it.fullName
            user.userMetadataModel?.isPrivate = it.isPrivate
            user.userMetadataModel?.isVerified = it.isVerified
            user.userMetadataModel?.profilePictureUrl = it.profilePictureUrl
            engagedUserList.add(user)
        }
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to engagedUserList, "showPostComment" to false)
                )
        } catch (e: Exception) { }
    }

    /**
     * Same conversion as goToLikeDeletesUsersView; only the LiveData it is called from differs,
     * getUsersDeleteComment instead of getUsersDeleteLike.
     */
    private fun goToCommentDeletedUsersView(userList: List<MediaDeletedUserModel>) {
        val engagedUserList = mutableListOf<EngagedUserWithMetadataModel>()
        userList.forEach {
            val user = EngagedUserWithMetadataModel(
                userMetadataModel =  InstaUserMetadataModel(),
                engagedUserModel = EngagedUserModel()
            )
            // Same null handling as the like-deletes helper: 0L on the engaged half, null kept in
            // the metadata.
            user.engagedUserModel?.userId = it.userId ?: 0L
            user.userMetadataModel?.userId = it.userId
            user.userMetadataModel?.userName = it.userName
            user.userMetadataModel?.fullName = it.fullName
            user.userMetadataModel?.isPrivate = it.isPrivate
            user.userMetadataModel?.isVerified = it.isVerified
            user.userMetadataModel?.profilePictureUrl = it.profilePictureUrl
            engagedUserList.add(user)
        }
        // Navigation failures are swallowed here too, and "showPostComment" is again false.
        try {
            findNavController()
                .navigate(R.id.followgofkapp_action_engagementFragment_to_engagementUserListFragment,
                    bundleOf("userList" to engagedUserList, "showPostComment" to false)
                )
        } catch (e: Exception) { }
    }
}
