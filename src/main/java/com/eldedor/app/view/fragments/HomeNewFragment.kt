/*
 * Drives the account home screen. It inflates the layout once, then connects LiveData from the
 * shared viewModel, BaseActivity's connectivity and loading state, and an event bus to views and
 * click handlers. Connectivity feeds two paths: one checks that a current user still exists, and
 * the other binds the profile header, which may enqueue a quick follower refresh worker and toggle
 * BaseActivity.loadingState. Each false value of that loading flag re-binds the dashboard
 * counters. Most cards open a UserListBottomSheet from a viewModel query, and some lists sit
 * behind the FOLLOWSGOAPPISUSERPREMIUM preference, showing a PurchaseDialogFragment otherwise.
 * Account switching and language changes write AppPreferences and restart MainActivity in a fresh
 * task.
 */
package com.eldedor.app.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.view.adapters.UserStoryAdapter
import com.eldedor.app.R
import com.eldedor.app.models.FollowerDataItemModel
import com.eldedor.app.storyviewer.StoryViewActivity
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.MainActivity
import com.eldedor.app.workmanager.QuickFollowerRefreshWorkManager
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel
import com.galvotra.insdk.database.models.UserDashboardDetailView
import com.galvotra.insdk.models.FriendDetailResponseModel
import com.galvotra.insdk.models.StoryUserListResponseModel
import com.galvotra.insdk.models.UserResponseModel
import com.galvotra.insdk.models.UserShort
import com.galvotra.insdk.models.UserStoryResponseModel
import de.hdodenhof.circleimageview.CircleImageView
import eventbus.EventBus
import eventbus.FollowEventModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppPreferences
import story.StoryItem
import story.StoryUser
import app.norrera.AppUserAddBottomSheetDialog
import app.norrera.BaseFragment
import app.norrera.LoginDialogFragment
import app.norrera.PurchaseDialogFragment
import app.norrera.UserListBottomSheet
import app.story.dpToPx
import app.story.formatCount
import app.story.loadImage
import app.story.loadImageRounded

class HomeNewFragment : BaseFragment() {

    /**
     * Count holders set from every dashboard emission in bindDashboard, so they hold the most
     * recent totals for as long as this fragment instance lives.
     */
    private val mediaCountItem = FollowerDataItemModel()
    private val likeCountItem = FollowerDataItemModel()
    private val commentCountItem = FollowerDataItemModel()
    /**
     * Most recent dashboard row, kept so updateBlockCount can rewrite the block counter after a
     * purchase dialog without a new query; null until the first dashboard emission.
     */
    private var dashboardDetail: UserDashboardDetailView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Returning the cached rootView means the layout, observers and click listeners are set up
        // only on the first call for this fragment instance; rootView is assigned only after all
        // of the wiring below.
        if (rootView != null) return rootView!!
        val view = inflater.inflate(R.layout.followgofkapp_fragment_home_new, container, false)

        // All observers here use the activity as lifecycle owner, so they stay active as long as
        // the activity rather than this fragment's view. This connectivity observer checks the
        // stored user; the second one below binds the profile header.
        checkInternetConnection().observe(requireActivity()) {
            onConnectionChanged(it)
        }

        // loadingState goes true when bindProfile enqueues a quick follower refresh and false when
        // that work ends; each false emission re-binds the dashboard through
        // onPremiumStateChanged.
        BaseActivity.loadingState.observe(requireActivity()) {
            onPremiumStateChanged(view, it)
        }

        // Created once here and passed into every showStoryTray call, so tray users from each
        // emission are appended to the same list.
        var userList = ArrayList<UserShort>()
        viewModel.getStoriesList().observe(requireActivity()) {
            showStoryTray(view, userList, it)
        }

        EventBus.subscribe("UnfollowUsersEvent", requireActivity()){
            onUnfollowUsersEvent(it)
        }

        checkInternetConnection().observe(requireActivity()) { available ->
            onInternetAvailable(view, available)
        }

        observeDashboard(view)

        setupEmptyState(view)

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            onRefresh(view)
        }

        // Handlers are chosen by view id: followingsCard is wired to onFollowersClick and
        // followersCard to onFollowingClick, whatever the handler names suggest.
        view.findViewById<LinearLayout>(R.id.engagementsCard).setOnClickListener { onEngagementClick(it) }
        // searchBox is looked up with a safe call, so a layout without it simply gets no listener;
        // the other lookups require the view to exist.
        view.findViewById<RelativeLayout>(R.id.searchBox)?.setOnClickListener { onSearchClick(it) }
        view.findViewById<RelativeLayout>(R.id.blockedContainer).setOnClickListener { onBlockedClick(it) }
        // The root view is passed as well so the purchase dialog callbacks can update the block
        // counter.
        view.findViewById<RelativeLayout>(R.id.closedContainer).setOnClickListener { onCloseAccountsClick(view, it) }
        view.findViewById<RelativeLayout>(R.id.followingNotFollowContainer).setOnClickListener { onFollowingNotFollowClick(it) }
        view.findViewById<RelativeLayout>(R.id.followerNotFollowContainer).setOnClickListener { onFollowerNotFollowClick(it) }
        view.findViewById<RelativeLayout>(R.id.followingsCard).setOnClickListener { onFollowersClick(it) }
        view.findViewById<LinearLayout>(R.id.followersCard).setOnClickListener { onFollowingClick(it) }
        view.findViewById<LinearLayout>(R.id.mutualFollowersCard).setOnClickListener { onMutualFollowersClick(it) }
        view.findViewById<RelativeLayout>(R.id.mediaContainer).setOnClickListener { onMediaClick(it) }
        view.findViewById<LinearLayout>(R.id.newFollowerCard).setOnClickListener { onStalkersClick(it) }
        view.findViewById<RelativeLayout>(R.id.add).setOnClickListener { onAddUserClick(it) }

        rootView = view

        return view
    }

    override fun onResume() {
        super.onResume()
        // Restart the main screen once after the language was changed
        if (AppPreferences.get().getBoolean("LanguageChange", true) && isAdded && activity != null) {
            AppPreferences.get().putBoolean("LanguageChange", false)
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the existing back stack, so MainActivity
            // starts as the only screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun showEngagedUsers(userList: List<InstaUserMetadataModel>?) {

        // Each metadata entry is paired with an empty EngagedUserModel because UserListBottomSheet
        // takes the combined type; a null list gives an empty sheet.
        var newUserList = ArrayList<EngagedUserWithMetadataModel>()

        userList?.forEach {
            newUserList.add(EngagedUserWithMetadataModel(it, EngagedUserModel()))
        }

        // FragmentManager throws when a dialog is shown after the state was saved, so the sheet is
        // skipped in that case.
        if (isStateSaved.not()) {
            UserListBottomSheet.create(newUserList, findNavController(), viewModel)
                .show(childFragmentManager, "userList")
        }
    }

    private fun onFollowersClick(view: View){
        withActivity {
            // Lists getFollowingsNotFollowYou with the fragment as lifecycle owner; any exception
            // while creating or showing the sheet is caught and ignored.
            viewModel.getFollowingsNotFollowYou().observe(this@HomeNewFragment) {
                try {
                    if(isStateSaved.not()) {
                        UserListBottomSheet.create(it, findNavController(), viewModel)
                            .show(childFragmentManager, "userList")
                    }
                }catch (ex: Exception){
                }
            }
        }
    }

    private fun onFollowingClick(view: View){
        withActivity {
            // Opens a new sheet of getFollowersYouFollow results on every emission while the
            // fragment's lifecycle is active.
            viewModel.getFollowersYouFollow().observe(this@HomeNewFragment) {
                if (isStateSaved.not()) {
                    UserListBottomSheet.create(it, findNavController(), viewModel)
                        .show(childFragmentManager, "userList")
                }
            }
        }
    }

    private fun onMutualFollowersClick(view: View){
        withActivity {
            // Uses the same query as onFollowerNotFollowClick, but shows the items as returned
            // instead of rewrapping their metadata.
            viewModel.getFollowersYouNotFollow().observe(this@HomeNewFragment) {
                if (isStateSaved.not()) {
                    UserListBottomSheet.create(it, findNavController(), viewModel)
                        .show(childFragmentManager, "userList")
                }
            }
        }
    }

    private fun onMediaClick(view: View){
        findNavController().navigate(R.id.action_followgofkapp_homeFragment_to_followgofkapp_nav_media)
    }

    private fun onStalkersClick(view: View){
        // Premium users get the list straight away; others see the purchase dialog, and the list
        // opens only if the callback reports a purchase while the fragment is still attached.
        if (AppPreferences.get().getBoolean(
                "FOLLOWSGOAPPISUSERPREMIUM",
                false
            )
        ) {
            viewModel.getStalkersList().observe(requireActivity()) { showStalkers(it) }
        } else {

            PurchaseDialogFragment.newInstance(shouldCheckLocalData = false, callback = { purchased ->
                if (purchased && isAdded) {
                    // LiveData.observe must be called on the main thread, so the callback's work
                    // is posted through runOnUiThread.
                    requireActivity().runOnUiThread {
                        viewModel.getStalkersList().observe(requireActivity()) {
                            showStalkers(it)
                        }
                    }
                }
            }, onBillingClosed = {}).show(childFragmentManager, "show")
        }
    }

    private fun showStalkers(userList: List<StalkerCandidateWithMetadataModel>?) {
        var newUserList = ArrayList<EngagedUserWithMetadataModel>()

        // Missing metadata or engagement parts are replaced with empty models, so every candidate
        // still yields a row.
        userList?.forEach {
            newUserList.add(
                EngagedUserWithMetadataModel(
                    it.userMetadataModel ?: InstaUserMetadataModel(),
                    it.engagedUserModel ?: EngagedUserModel()
                )
            )
        }

        if (isStateSaved.not()) {
            UserListBottomSheet.create(newUserList, findNavController(), viewModel)
                .show(childFragmentManager, "userList")

            // The seen marker is updated only when the sheet was actually shown, so candidates
            // stay unseen while state is saved.
            viewModel.updateStalkersSeen()
        }
    }

    private fun onAddUserClick(view: View){
        addNewUser()
    }

    private fun showStoryTray(view: View, userList: ArrayList<UserShort>, it: StoryUserListResponseModel?) {
        if (it != null) {
            // Tray entries without a user are skipped; the empty-stories view is hidden as soon as
            // any non-null response arrives, even one with an empty tray.
            it.tray?.forEach {
                it.user?.let { userList.add(it) }
            }
            view.findViewById<RelativeLayout>(R.id.emptyStories).visibility = View.GONE
            // With users, a click loads that user's stories by pk and opens the viewer; with none,
            // the allStories view is shown instead of the recycler.
            if (userList.size > 0) {
                val storyAdapter = UserStoryAdapter(userList) { user ->
                    viewModel.getUserStoriesById(user?.pk).observe(requireActivity()) {
                        openStory(user, it)
                    }
                }
                view.findViewById<RecyclerView>(R.id.storiesRecycler).adapter = storyAdapter
                view.findViewById<RecyclerView>(R.id.storiesRecycler).visibility = View.VISIBLE
            } else view.findViewById<RelativeLayout>(R.id.allStories).visibility = View.VISIBLE
        }
    }

    private fun openStory(user: UserShort?, userStory: UserStoryResponseModel?) {
        // media_type 1 takes the first image candidate URL, and any other type takes the first
        // video URL. The non-null assertions require every item to carry that URL and taken_at,
        // and require the user, name, picture and item list to be present, or a
        // NullPointerException is thrown.
        val storyList = userStory?.items?.map {
            StoryItem(
                when {
                    it.media_type == 1 -> it.image_versions2?.candidates?.firstOrNull()?.url!!
                    else -> it.video_versions?.firstOrNull()?.url!!
                },
                it.taken_at!!
            )
        }

        val storyUser = StoryUser(
            username = user?.username!!,
            profilePic = user?.profile_pic_url!!,
            storyList = ArrayList(storyList!!)
        )

        // StoryUser goes in as an intent extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        val intent = Intent(requireContext(), StoryViewActivity::class.java)
        intent.putExtra("EXTRA_STORY_USER", storyUser)
        startActivity(intent)
    }


    private fun onUnfollowUsersEvent(event: FollowEventModel) {
        val currentUser = BaseActivity.currentUser
        viewModel.getFriendDetail(currentUser?.userId).observe(requireActivity()) {
            ignoreFriendDetail(it)
        }
    }

    private fun ignoreFriendDetail(it: FriendDetailResponseModel?) {

    }

    private fun addNewUser() {
        // The first callback opens the login dialog and recreates the activity after a login; the
        // second receives the account picked from the sheet.
        AppUserAddBottomSheetDialog.newInstance({
            LoginDialogFragment
                .newInstance(viewModel) { requireActivity().recreate() }
                .show(childFragmentManager, "login")
        }, {
            // Picking the account already in use does nothing. Otherwise its id, uid, name and
            // cookie replace the stored values and it becomes the in-memory current user.
            if (BaseActivity.currentUser?.userId != it?.userId) {
                it?.userId?.let {
                    AppPreferences.get().putString("CurrentUserInstaId", it.toString())
                }

                it?.let {
                    AppPreferences.get().putLong("CurrentUserId", it.uid.toLong())
                }

                it?.userName?.let {
                    AppPreferences.get().putString("CurrentUserName", it)
                }

                it?.cookie?.let {
                    AppPreferences.get().putString("InstaCookies", it)
                }

                BaseActivity.currentUser = it

                // Only a non-empty cookie leads to a restart: the cookie goes through
                // updateCookie, the current user is refreshed off the main thread, then
                // MainActivity starts in a new task back on the main thread.
                BaseActivity.currentUser?.cookie?.let {
                    if (it.isNotEmpty()) {
                        viewModel.updateCookie(it).observe(requireActivity()) {
                            GlobalScope.launch {
                                EldeDorSDK.repository.refreshCurrentUser()
                                withContext(Dispatchers.Main) {
                                    val intent = Intent(
                                        context,
                                        MainActivity::class.java
                                    )
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                                    startActivity(intent)
                                    activity?.finish()
                                }
                            }
                        }
                    }
                }
            }
        }).show(childFragmentManager, "userChange")
    }

    override fun refreshContent() {     }

    private fun observeDashboard(view: View?) {
        // Uses the activity as owner; onPremiumStateChanged calls this again, and each call
        // registers one more observer that binds the same view.
        viewModel.getDashboardStats().observe(requireActivity()) {
            bindDashboard(view, it)
        }
    }

    private fun bindDashboard(view: View?, it: UserDashboardDetailView) {
        // The snapshot is stored before binding so updateBlockCount can reuse it later.
        this.dashboardDetail = it

        mediaCountItem.count = it.totalMediaCount
        likeCountItem.count = it.totalLikeCount
        commentCountItem.count = it.totalCommentCount

        view?.findViewById<TextView>(R.id.newFollowerCount)?.text = it.newFollowerCount.toString()
        view?.findViewById<TextView>(R.id.unFollowerCount)?.text = it.lostFollowerCount.toString()

        // Without the premium flag the block counter shows a question mark instead of the number.
        if (AppPreferences.get()
                .getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
        ) {
            view?.findViewById<TextView>(R.id.blockCount)?.text = it.blockFollowerCount.toString()
        } else view?.findViewById<TextView>(R.id.blockCount)?.text = "?"


        view?.findViewById<TextView>(R.id.closedFollowerCount)?.text = it.closedAccountsCount.toString()
        view?.findViewById<TextView>(R.id.followingNotFollowCount)?.text = it.followingNotFollowCount.toString()
        view?.findViewById<TextView>(R.id.followerNotFollowCount)?.text = it.followerNotFollow.toString()

        view?.findViewById<TextView>(R.id.followingFollowCount)?.text = it.followingFollowCount.toString()

    }


    private fun setupEmptyState(view: View?) {
    }

    /**
     * When online, a null current user from the viewModel ends in logout; when offline, only a
     * toast is shown.
     */
    private fun onConnectionChanged(internetAvailable: Boolean) {
        if (internetAvailable) {
            viewModel.getCurrentUser().observe(requireActivity()) {
                onUserLoaded(it)
            }
        } else {
            Toast.makeText(requireContext(),
                getString(R.string.followgofkapp_internet_not_available), Toast.LENGTH_LONG).show()
        }
    }

    private fun onUserLoaded(user: UserResponseModel?) {
        if (user == null) {
            // isAdded guards requireActivity, which throws if the fragment is detached when a late
            // emission arrives.
            if (isAdded){
                val baseActivity = (requireActivity() as BaseActivity)
                baseActivity.logout()
                Toast.makeText(requireContext(), getString(R.string.followgofkapp_user_automatically_logout),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onInternetAvailable(view: View, available: Boolean) {
        if (available) {
            val currentUser = BaseActivity.currentUser
            viewModel.getFriendDetail(currentUser?.userId)
                .observe(requireActivity()) { bindProfile(view, it) }
        } else {
            Toast.makeText(requireContext(), getString(R.string.followgofkapp_internet_not_available),
                Toast.LENGTH_LONG).show()
        }
    }

    private fun bindProfile(view: View, it: FriendDetailResponseModel?) {
        // The photo is loaded twice into the same view; the second call rounds it with a radius of
        // 40 dp converted to pixels for this device.
        view.findViewById<CircleImageView>(R.id.followgofkapp_profile_photo).loadImage(
            it?.user?.profile_pic_url
        )

        view.findViewById<CircleImageView>(R.id.followgofkapp_profile_photo).loadImageRounded(
            it?.user?.profile_pic_url,
            dpToPx(40.0f, requireContext())
        )
        view.findViewById<TextView>(R.id.userFullName).text = it?.user?.full_name
        view.findViewById<TextView>(R.id.username).text = it?.user?.username
        // formatCount runs only for non-null counts; a null count sets null text, which leaves the
        // view empty.
        view.findViewById<TextView>(R.id.followersCount).text = it?.user?.follower_count?.let { formatCount(it) }
        view.findViewById<TextView>(R.id.followingCount).text = it?.user?.following_count?.let { formatCount(it) }

        // The fetched profile is copied into the in-memory current user and saved through
        // updateAppUser, so other screens see the new name and picture.
        BaseActivity.currentUser?.fullName = it?.user?.full_name
        BaseActivity.currentUser?.profilePictureUrl = it?.user?.profile_pic_url
        BaseActivity.currentUser?.userName = it?.user?.username
        BaseActivity.currentUser?.let {
            viewModel.updateAppUser(it)
        }

        // Example: a stored 500 and a fetched 620 give a difference of 120, which is under 1000,
        // so a quick refresh worker gets userDiffCount 120. Nothing is enqueued here for a stored
        // -1 (never fetched), a drop, no change, a jump of 1000 or more, or while loadingState is
        // already true.
        var count = it?.user?.follower_count ?: 0
        var countLast = AppPreferences.get().getInt("LastFetchedFollowerCountKey", -1) ?: -1
        // A small follower increase triggers a quick refresh instead of a full sync
        if (isAdded && BaseActivity.loadingState.value == false && countLast > 0 && count > countLast && count - countLast < 1000) {
            // The worker waits for a connected network and carries two tags, so it can be queried
            // or cancelled as part of either group.
            var constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val oneTimeRequest = OneTimeWorkRequest.Builder(QuickFollowerRefreshWorkManager::class.java)
                .setConstraints(constraints)
                .addTag("AllWorkers")
                .addTag("MainDataWorkers")
                .setInputData(Data.Builder().putInt("userDiffCount", (count - countLast)).build())
                .build()

            WorkManager.getInstance(requireContext()).enqueue(oneTimeRequest)

            // loadingState is raised right after enqueuing, and onWorkStateChanged lowers it once
            // this work ends.
            BaseActivity.loadingState.postValue(true)

            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeRequest.id)
                .observe(requireActivity()){
                    onWorkStateChanged(it)
                }
        }
        // The fetched count is stored on every bind, whether or not work was enqueued, so the next
        // comparison starts from this value.
        it?.user?.follower_count?.let {
            AppPreferences.get().putInt("LastFetchedFollowerCountKey", it)
        }
    }

    private fun onWorkStateChanged(it: WorkInfo?) {
        if (it != null) {
            // Only terminal states clear the flag; ENQUEUED, RUNNING and BLOCKED keep the loading
            // state raised.
            if (it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.FAILED || it.state == WorkInfo.State.CANCELLED) BaseActivity.loadingState.postValue(false)
        }
    }

    private fun onRefresh(view: View) {
        // isAdded is checked first because requireActivity and the cast to MainActivity need an
        // attached fragment.
        if (isAdded) {
            (requireActivity() as MainActivity).startSyncWork()
        }

        // delay takes milliseconds, so the spinner is hidden about two milliseconds later on the
        // main thread, without waiting for the sync to finish.
        GlobalScope.launch {
            delay(2)
            withContext(Dispatchers.Main) {
                if (isAdded) {
                    view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }
        }
    }


    private fun onEngagementClick(view: View){
        findNavController().navigate(R.id.action_followgofkapp_homeFragment_to_followgofkapp_nav_engagement)
    }

    private fun onSearchClick(view: View){
        findNavController().navigate(R.id.followgofkapp_action_homeFragment_to_searchFragment2)
    }

    private fun onBlockedClick(view: View){
        withActivity {
            viewModel.getBlockMeUsers()
                .observe(requireActivity()) {
                    // Both guards are needed: a saved state makes showing the sheet throw, and a
                    // detached fragment has no childFragmentManager to show it with.
                    if (isStateSaved.not() && isAdded) {
                        UserListBottomSheet.create(it, findNavController(), viewModel)
                            .show(childFragmentManager, "userList")
                    }
                }
        }
    }

    private fun updateBlockCount(view: View?){
        // Reads the stored dashboard snapshot without the premium check that bindDashboard
        // applies; before any emission it sets null, which leaves the counter blank.
        view?.findViewById<TextView>(R.id.blockCount)?.text = dashboardDetail?.blockFollowerCount?.toString()
    }

    private fun onCloseAccountsClick(s: View, view: View){
        if (AppPreferences.get().getBoolean(
                "FOLLOWSGOAPPISUSERPREMIUM",
                false
            )
        ) {
            // Each closed account is wrapped with an empty engagement model before the sheet is
            // shown.
            viewModel.getClosedAccounts().observe(requireActivity()) { showUserListIfAttached(it.map { u -> EngagedUserWithMetadataModel(u, EngagedUserModel()) }) }
        } else {
            // The purchase callback only refreshes the block counter; the closing callback
            // refreshes it too and, if the premium flag is now set, opens the closed-accounts
            // list.
            PurchaseDialogFragment.newInstance(false, {
                if (it && isAdded) {
                    requireActivity().runOnUiThread {
                        updateBlockCount(s)
                    }
                }
            }, {
                requireActivity().runOnUiThread {
                    updateBlockCount(s)
                }

                if (AppPreferences.get().getBoolean(
                        "FOLLOWSGOAPPISUSERPREMIUM",
                        false
                    )
                ) {
                    viewModel.getClosedAccounts().observe(requireActivity()) {
                        showUserListIfAttached(it.map { u -> EngagedUserWithMetadataModel(u, EngagedUserModel()) })
                    }
                }

            }).show(childFragmentManager, "show")
        }
    }

    private fun showUserListIfAttached(it: List<EngagedUserWithMetadataModel>?) {
        if (isStateSaved.not() && isAdded) {
            UserListBottomSheet.create(it, findNavController(), viewModel)
                .show(childFragmentManager, "userList")
        }
    }

    private fun onFollowingNotFollowClick(view: View){
        if (AppPreferences.get().getBoolean(
                "FOLLOWSGOAPPISUSERPREMIUM",
                false
            )
        ) {
            viewModel.getLostUsers().observe(requireActivity()) { showUserList(it) }
        } else {
            // Non-premium users get the purchase dialog with empty callbacks, so buying does not
            // open the list afterwards.
            PurchaseDialogFragment.newInstance(shouldCheckLocalData = false, callback = {}, onBillingClosed = {}).show(childFragmentManager, "show")
        }
    }

    private fun showUserList(it: List<EngagedUserWithMetadataModel>?) {
        if (isStateSaved.not()) {
            UserListBottomSheet.create(it, findNavController(), viewModel)
                .show(childFragmentManager, "userList")
        }
    }

    private fun onPremiumStateChanged(view: View, isPremium: Boolean) {
        // The parameter receives BaseActivity.loadingState, so a false value, meaning no quick
        // refresh is running, re-observes the dashboard.
        if (isPremium.not()) {
            observeDashboard(view)
            setupEmptyState(view)
        }
    }

    private fun onFollowerNotFollowClick(view: View){
        // Only the metadata of each item is kept and handed to showEngagedUsers, which wraps it
        // again for the sheet.
        viewModel.getFollowersYouNotFollow().observe(requireActivity()) { showEngagedUsers(it.map { u -> u.userMetadataModel }) }
    }
}
