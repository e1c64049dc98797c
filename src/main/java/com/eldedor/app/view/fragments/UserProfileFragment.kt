/*
 * Shows one user's profile: photo, name, counts, highlight reel, follow and unfollow buttons, a
 * bookmark toggle and a three-page pager of that user's media. The input comes from the "user" and
 * optional "friendship" arguments and from LiveData on viewModel, whose observers hand the
 * fragment and the inflated view to the top-level bind functions below the class. pageFragments
 * maps pager positions to live pages; it is filled in getItem and cleared in destroyItem, and
 * currentPage, set in onPageSelected, picks which page the back and download buttons act on.
 * Follow, unfollow and bookmark changes write to the SDK repository and AppPreferences in
 * background coroutines, then switch to the main thread to change icons or post a
 * FollowEventModel.
 */
package com.eldedor.app.view.fragments

import app.view.adapters.HighlightReelAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.HighlightActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.FriendDetailResponseModel
import com.galvotra.insdk.models.FriendshipShowResponseModel
import com.galvotra.insdk.models.HighlightReelModel
import com.galvotra.insdk.models.UnfollowResponseModel
import com.google.android.material.tabs.TabLayout
import core.AppPreferences
import de.hdodenhof.circleimageview.CircleImageView
import eventbus.FollowEventModel
import app.story.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import app.norrera.BaseFragment
import app.norrera.PagerIgtvFragment
import app.norrera.PagerPostFragment
import app.norrera.PagerStoryFragment
import app.norrera.ProfilePhotoDialog

class UserProfileFragment : BaseFragment() {

    /**
     * Set only in onCreateView from the "user" argument; it is readable from outside so the
     * top-level helpers and the highlight intent can pass it on.
     */
    var userMetadata: InstaUserMetadataModel? = null
        private set
    /**
     * Holds the latest detail delivered to bindFriendDetails; showProfilePhotoDialog reads its
     * user, which is null until the first delivery.
     */
    internal var friendDetail: FriendDetailResponseModel? = null
    /**
     * Selected pager position, starting at 0 and changed only in onPageSelected; it is the key for
     * every pageFragments lookup in this class.
     */
    private var currentPage = 0
    /**
     * An entry exists only between the adapter's getItem and destroyItem for that position, so
     * lookups can return null and every caller uses a safe call.
     */
    val pageFragments = HashMap<Int, BaseFragment>()
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made in
     * onCloseClicked.
     */
    private val permissionRequestCode = 100

    /**
     * Unlike resetBackArrowIcon, this also tells the current page to leave selection mode;
     * onBackClick uses it so that a back press on a page with pending work cancels that work
     * instead of leaving the screen.
     */
    private fun resetToBackArrow() {
        view?.findViewById<ImageView>(R.id.backButton)
            ?.setImageResource(R.drawable.followgofkapp_ic_arrow_back_black_24dp)
        pageFragments[currentPage]?.exitSelectionMode()
    }

    /**
     * Branches on API level: above 28 no storage check is made; from 23 to 28
     * WRITE_EXTERNAL_STORAGE must be granted at runtime; below 23 it goes straight through. Each
     * ready path calls onReady on the current page and shows the close icon. Example: on API 26
     * without the grant, only requestPermissions(code 100) runs, and the refresh and icon change
     * wait for onRequestPermissionsResult.
     */
    private fun onCloseClicked() {
        when {
            Build.VERSION.SDK_INT > 28 -> {
                refreshCurrentPage()
                view?.findViewById<ImageView>(R.id.backButton)
                    ?.setImageResource(R.drawable.followgofkapp_ic_close_black_24dp)
            }
            Build.VERSION.SDK_INT >= 23 -> {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode
                    )
                } else {
                    refreshCurrentPage()
                    view?.findViewById<ImageView>(R.id.backButton)
                        ?.setImageResource(R.drawable.followgofkapp_ic_close_black_24dp)
                }
            }
            else -> {
                refreshCurrentPage()
                view?.findViewById<ImageView>(R.id.backButton)
                    ?.setImageResource(R.drawable.followgofkapp_ic_close_black_24dp)
            }
        }
    }

    /**
     * False when no page is held at currentPage, so a missing page behaves like one with no
     * pending work.
     */
    private fun isCurrentPageCloseable() = pageFragments[currentPage]?.hasPendingWork() == true

    /**
     * Returns null and does nothing when no page is held at the current position.
     */
    private fun refreshCurrentPage() = pageFragments[currentPage]?.onReady()

    /**
     * Changes only the icon and leaves the page's selection mode as it is.
     */
    fun resetBackArrowIcon() {
        view?.findViewById<ImageView>(R.id.backButton)
            ?.setImageResource(R.drawable.followgofkapp_ic_arrow_back_black_24dp)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reuse the layout kept by the base fragment
        if (rootView != null) return rootView

        val view = inflater.inflate(R.layout.followgofkapp_fragment_user_profile, container, false)
        // The non-null cast makes a serializable "user" argument of this type a precondition;
        // without it the cast throws before any view is bound.
        userMetadata = arguments?.getSerializable("user") as InstaUserMetadataModel
        // Optional; when null, the friendship state is fetched below instead.
        val friendShip = arguments?.getSerializable("friendship") as FriendshipShowResponseModel?

        view.findViewById<CircleImageView>(R.id.profilePhoto).loadImage(userMetadata?.profilePictureUrl)
        view.findViewById<TextView>(R.id.userNameText).text = userMetadata?.userName
        // Horizontal list; its adapter and visibility are set later by updateHighlights.
        view.findViewById<RecyclerView>(R.id.highlightsList).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Observers are tied to this fragment's lifecycle, as is the view it keeps.
        viewModel.getUserHighlights(userMetadata?.userId)
            .observe(this) { updateHighlights(this, view, it) }
        // Each emission fills the three counters and stores friendDetail for the photo dialog.
        viewModel.getFriendDetail(userMetadata?.userId)
            .observe(this) { bindFriendDetails(this, view, it) }

        // A friendship passed by the caller sets the buttons at once; otherwise the result of
        // friendshipShowAsync decides through bindFriendshipButtons.
        if (friendShip == null) {
            viewModel.friendshipShowAsync(userMetadata?.userId)
                .observe(this) { bindFriendshipButtons(this, view, it) }
        } else {
            // Follow shows only when both following and outgoing_request are false, so a pending
            // outgoing request shows Unfollow. bindFriendshipButtons checks only following.
            if (friendShip.following == false && friendShip.outgoing_request == false) {
                view.findViewById<Button>(R.id.followButton)?.visibility = View.VISIBLE
            } else {
                view.findViewById<Button>(R.id.unfollowButton)?.visibility = View.VISIBLE
            }
        }

        view.findViewById<Button>(R.id.followButton)?.setOnClickListener {
            onFollowClick(view)
        }

        view.findViewById<Button>(R.id.unfollowButton)?.setOnClickListener {
            onUnfollowClick(view)
        }

        // Tab titles come from the adapter's getPageTitle.
        view.findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(view.findViewById(R.id.viewPager))

        // With a limit of 3 and only 3 pages, no page is ever more than the limit away from the
        // selected one.
        view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3

        view.findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                // Dropping the map entry here keeps pageFragments from pointing at a page the
                // pager has let go.
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.destroyItem(container, position, `object`)
                    pageFragments.remove(position)
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    // getCount is 3, so only position 2 reaches the else branch.
                    return when (position) {
                        0 -> {
                            getString(R.string.followgofkapp_label_timeline)
                        }
                        1 -> {
                            getString(R.string.followgofkapp_label_story)
                        }
                        else -> {
                            getString(R.string.followgofkapp_label_igtv)
                        }
                    }
                }

                // Builds a new page whenever the pager asks and overwrites the map entry, so the
                // map holds the most recently created fragment for each position.
                override fun getItem(position: Int): Fragment {
                    val fragment: BaseFragment = when (position) {
                        0 -> {
                            val fr = PagerPostFragment.newInstance(userMetadata)
                            pageFragments[position] = fr
                            fr
                        }
                        1 -> {
                            val f = PagerStoryFragment.newInstance(userMetadata)
                            pageFragments[position] = f
                            f
                        }
                        else -> {
                            val f = PagerIgtvFragment.newInstance(userMetadata)
                            pageFragments[position] = f
                            f
                        }
                    }
                    return fragment
                }

                override fun getCount(): Int {
                    return 3
                }
            }

        view.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The icon follows the newly selected page: close if it has pending work, back arrow
            // otherwise. Example: moving to page 1 while page 1 is in selection mode shows the
            // close icon.
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (pageFragments[position]?.hasPendingWork() == true)
                    view.findViewById<ImageView>(R.id.backButton)
                        .setImageResource(R.drawable.followgofkapp_ic_close_black_24dp)
                else
                    view.findViewById<ImageView>(R.id.backButton)
                        .setImageResource(R.drawable.followgofkapp_ic_arrow_back_black_24dp)
            }

        })

        // Reads the stored ids as Array<Long>, defaulting to an empty array. The mutable copy is
        // passed to onBookmarkClick, which changes it and writes it back, so repeated taps on this
        // view work on the same list.
        val bookmarkedUsersArray = AppPreferences.get().getObject(
            "BookmarkedUsers",
            Array<Long>::class.java,
            emptyArray()
        )
        val bookmarkedUsers: MutableList<Long>? = bookmarkedUsersArray?.toMutableList()

        // A null list or an id that is not found counts as not bookmarked, and the layout's
        // default icon stays.
        val isBookmarked = bookmarkedUsers?.contains(userMetadata?.userId) ?: false

        if (isBookmarked)
            view.findViewById<ImageView>(R.id.bookmarkButton)
                .setImageResource(R.drawable.followgofkapp_ic_bookmark)

        view.findViewById<ImageView>(R.id.bookmarkButton).setOnClickListener {
            onBookmarkClick(bookmarkedUsers, view)
        }

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackClick(it)
        }

        // The download button goes through onCloseClicked and its permission handling.
        view.findViewById<ImageView>(R.id.downloadButton).setOnClickListener {
            onCloseButtonClick(it)
        }

        view.findViewById<ImageView>(R.id.openProfileButton).setOnClickListener {
            onUserNameClick(it)
        }

        return view
    }

    /**
     * Toggles the bookmark. It adds when the list is non-null and lacks the id, and removes in
     * every other case, including a null list. Adding stores the user, inserts a bookmark row
     * owned by the id saved in preferences ("0" when absent), appends the id (0 when null), saves
     * the list and sets the filled icon.
     */
    private fun onBookmarkClick(bookmarkedUsers: MutableList<Long>?, root: View) {

        if (bookmarkedUsers != null && !bookmarkedUsers.contains(userMetadata?.userId)) {
            val userId = AppPreferences.get().getString("CurrentUserInstaId", "0")
            val model = EngagedUserBookmarkedModel()
            model.userId = userMetadata?.userId
            model.ownerUserId = userId?.toLong()
            // The repository and preferences work runs off the main thread; only the icon change
            // is switched back to Main.
            GlobalScope.launch {
                userMetadata?.let { EldeDorSDK.repository.insertUser(it) }
                EldeDorSDK.repository.insertBookmarkedUser(model)
                bookmarkedUsers.add(model.userId ?: 0)
                AppPreferences.get().put("BookmarkedUsers", bookmarkedUsers)
                withContext(Dispatchers.Main) {
                    root.findViewById<ImageView>(R.id.bookmarkButton)
                        .setImageResource(R.drawable.followgofkapp_ic_bookmark)
                }
            }
        } else {
            // Removal deletes the bookmark row, drops the id from the shared list, saves it and
            // shows the outline icon.
            GlobalScope.launch {
                EldeDorSDK.repository.deleteBookmark(userMetadata?.userId)
                bookmarkedUsers?.remove(userMetadata?.userId)
                AppPreferences.get().put("BookmarkedUsers", bookmarkedUsers)
                withContext(Dispatchers.Main) {
                    root.findViewById<ImageView>(R.id.bookmarkButton)
                        .setImageResource(R.drawable.followgofkapp_ic_bookmark_border)
                }
            }
        }
    }

    /**
     * Each click observes the LiveData returned for that request and hands its result to
     * onUnfollowResult.
     */
    private fun onUnfollowClick(root: View) {
        viewModel.unfollowUser(userMetadata?.userId)
            .observe(this) { onUnfollowResult(root, this@UserProfileFragment, it) }
    }

    /**
     * Each click observes the LiveData returned for that request and hands its result to
     * onFollowResult.
     */
    private fun onFollowClick(root: View) {
        viewModel.followUser(userMetadata?.userId)
            .observe(this) { onFollowResult(root, this@UserProfileFragment, it) }
    }

    /**
     * On a page with pending work, the press only resets that page; otherwise it goes to the
     * activity's back handling.
     */
    private fun onBackClick(it: View) {
        if (isCurrentPageCloseable())
            resetToBackArrow()
        else activity?.onBackPressed()
    }

    private fun onCloseButtonClick(it: View) = onCloseClicked()

    /**
     * Uses the user name, not the id, to open the profile.
     */
    private fun onUserNameClick(it: View) = openInstagramProfile(userMetadata?.userName)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A grant for code 100 repeats the ready path of onCloseClicked. Any other outcome shows
        // the warning toast: a denial, an empty result array, or a different request code.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshCurrentPage()
            view?.findViewById<ImageView>(R.id.backButton)
                ?.setImageResource(R.drawable.followgofkapp_ic_close_black_24dp)
        } else Toast.makeText(
            context,
            getString(R.string.followgofkapp_permission_denied_warning),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Nothing is reloaded on refresh; the view is fed only by the observers set in onCreateView.
     */
    override fun refreshContent() {}

}

/**
 * The isAdded check skips updates after the fragment is detached. Only an empty list hides the
 * reel; a null model leaves it visible. Tapping an item opens HighlightActivity with the highlight
 * and the current user as extras.
 */
private fun updateHighlights(v: UserProfileFragment, it: View?, model: ArrayList<HighlightReelModel>?) {
    if (v.isAdded) {
        if (model?.size == 0){
            it?.findViewById<ViewGroup>(R.id.highlightsList)?.visibility = View.GONE
        } else
            it?.findViewById<ViewGroup>(R.id.highlightsList)?.visibility = View.VISIBLE

        it?.findViewById<RecyclerView>(R.id.highlightsList)?.adapter = HighlightReelAdapter(model) {
            val intent = Intent(v.context, HighlightActivity::class.java)
            intent.putExtra("highlight", it)
            intent.putExtra("user", v.userMetadata)
            v.startActivity(intent)
        }
    }

}

/**
 * Only following is checked, so a null model or an unknown following value shows Unfollow. It only
 * makes a button visible and never hides the other.
 */
private fun bindFriendshipButtons(
    v: UserProfileFragment,
    view: View?,
    model: FriendshipShowResponseModel?
) {

    if (v.isAdded) {
        if (model?.following == false) {
            view?.findViewById<Button>(R.id.followButton)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<Button>(R.id.unfollowButton)?.visibility = View.VISIBLE
        }
    }
}

/**
 * A null model or count is written as the text "null", because toString on a null value returns
 * that string. The photo button gets its listener only after the first detail arrives.
 */
private fun bindFriendDetails(v: UserProfileFragment, view: View, model: FriendDetailResponseModel?) {
    if (v.isAdded) {
        view.findViewById<TextView>(R.id.postCountText).text = model?.user?.media_count.toString()
        view.findViewById<TextView>(R.id.followerCountText).text = model?.user?.follower_count.toString()
        view.findViewById<TextView>(R.id.followingCountText).text = model?.user?.following_count.toString()
        v.friendDetail = model

        view.findViewById<ImageView>(R.id.showPhotoButton)?.setOnClickListener {
            v.showProfilePhotoDialog()
        }
    }
}

/**
 * The dialog is added to the child fragment manager under a fixed tag.
 */
private fun UserProfileFragment.showProfilePhotoDialog() {
    ProfilePhotoDialog
        .newInstance(friendDetail?.user)
        .show(childFragmentManager, "ShowProfilePhotoDialogFragment")
}

/**
 * Acts only when status is "ok". It shows Follow when the returned friendship_status says
 * following is false, and Unfollow otherwise. It then marks the stored engagement as not followed,
 * but only if one exists, and posts the id (0 when unknown) on the main thread. There is no
 * isAdded check here, unlike onFollowResult.
 */
private fun onUnfollowResult(
    v: View,
    userProfileFragment: UserProfileFragment,
    model: UnfollowResponseModel?
) {
    if (model?.status == "ok") {
        if (model.friendship_status?.following == false) {
            v.findViewById<Button>(R.id.followButton)?.visibility = View.VISIBLE
            v.findViewById<Button>(R.id.unfollowButton)?.visibility = View.GONE
        } else {
            v.findViewById<Button>(R.id.followButton)?.visibility = View.GONE
            v.findViewById<Button>(R.id.unfollowButton)?.visibility = View.VISIBLE
        }

        GlobalScope.launch {
            val engagedUser =
                EldeDorSDK.repository.getEngagedUser(userProfileFragment.userMetadata?.userId)
            if (engagedUser != null) {
                engagedUser.isYouFollowing = false
                EldeDorSDK.repository.updateEngagedUser(engagedUser)
            }
            withContext(Dispatchers.Main) {
                EventBus.getDefault()
                    .post(FollowEventModel(arrayListOf(userProfileFragment.userMetadata?.userId ?: 0)))
            }
        }

    }
}

/**
 * Acts only when status is "ok" and the fragment is still added. Buttons follow the returned
 * friendship_status the same way as in onUnfollowResult. A stored engagement is marked as
 * followed; otherwise a new user row and engagement are created from userMetadata.
 */
private fun onFollowResult(
    view: View,
    v: UserProfileFragment,
    model: UnfollowResponseModel?
) {
    if (model?.status == "ok" && v.isAdded) {
        if (model.friendship_status?.following == false) {
            view.findViewById<Button>(R.id.followButton)?.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.unfollowButton)?.visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.followButton)?.visibility = View.GONE
            view.findViewById<Button>(R.id.unfollowButton)?.visibility = View.VISIBLE
        }

        GlobalScope.launch {
            val engagedUser =
                EldeDorSDK.repository.getEngagedUser(v.userMetadata?.userId)
            if (engagedUser != null) {
                engagedUser.isYouFollowing = true
                EldeDorSDK.repository.updateEngagedUser(engagedUser)
            } else {
                // No engagement stored yet: save the user together with a new engagement record
                val model = EngagedUserWithMetadataModel(InstaUserMetadataModel(), EngagedUserModel())
                model.userMetadataModel.userId = v.userMetadata?.userId
                model.userMetadataModel.fullName = v.userMetadata?.fullName
                model.userMetadataModel.userName = v.userMetadata?.userName
                model.userMetadataModel.profilePictureUrl = v.userMetadata?.profilePictureUrl
                model.userMetadataModel.isPrivate = v.userMetadata?.isPrivate
                model.userMetadataModel.isVerified = v.userMetadata?.isVerified
                model.engagedUserModel.userId = v.userMetadata?.userId ?: 0
                // The owner comes from BaseActivity.currentUser, not from the preferences value
                // that the bookmark path uses.
                model.engagedUserModel.ownerUserId = BaseActivity.currentUser?.userId ?: 0
                model.engagedUserModel.isYouFollowing = true
                EldeDorSDK.repository.insertUser(model.userMetadataModel)
                EldeDorSDK.repository.insertUserEngagement(model.engagedUserModel)
            }
            // The event is posted only after the repository writes in this coroutine have
            // returned.
            withContext(Dispatchers.Main) {
                EventBus.getDefault()
                    .post(FollowEventModel(arrayListOf(v.userMetadata?.userId ?: 0)))
            }
        }
    }
}
