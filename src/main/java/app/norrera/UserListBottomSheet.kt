/*
 * Shows a bottom-sheet list of engaged users, first asking the view model for each user's
 * friendship status and building the list adapter when that status arrives. The public fields are
 * filled by create, and onCreateView reads userList, dataSource and forceShowButtons, so they must
 * be set before the sheet is shown. Tapping a row either opens an in-app profile or hands off to
 * Instagram. A batch mode, unlocked through confirmPremium, lets the user select rows and follow
 * or unfollow them together behind a progress bar. A search field filters the adapter on each
 * keystroke, and onStart stretches the sheet to full height.
 */
package app.norrera

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.view.adapters.UserListAdapter
import app.viewmodel.MainViewModel


/**
 * Data comes in through public fields rather than a Bundle, so the caller or create must set them
 * before onCreateView runs.
 */
class UserListBottomSheet() : BottomSheetDialogFragment() {

    /**
     * When null, showUserList yields a null adapter and the list stays empty.
     */
    var userList: List<EngagedUserWithMetadataModel>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null until friendship statuses arrive; the batch and search listeners use safe calls,
     * so they do nothing before then.
     */
    var adapter: UserListAdapter? = null
        private set
    var navController: NavController? = null
    var dataSource: MainViewModel? = null
    private var followingLiveData: LiveData<List<FriendshipShowManyItemModel>>? = null
    /**
     * Only true reveals the batch controls; false and null both leave the layout's own visibility.
     */
    var forceShowButtons: Boolean? = false

    companion object {
        fun create(
            userList: List<EngagedUserWithMetadataModel>?,
            navController: NavController?,
            dataSource: MainViewModel?, forceShowButtons: Boolean? = false
        ): UserListBottomSheet {
            val f = UserListBottomSheet()
            f.userList = userList
            f.forceShowButtons = forceShowButtons
            f.navController = navController
            f.dataSource = dataSource
            return f
        }
    }

    /**
     * Runs on every emission of the friendship LiveData, and each run builds a new adapter that
     * replaces the previous one on the RecyclerView.
     */
    private fun showUserList(usersMetaData: List<FriendshipShowManyItemModel>) {
        // The observer is tied to the activity, so it can fire after the sheet is detached; the
        // BaseActivity cast below also needs a non-null activity.
        if (this.isDetached || this.activity == null) {
            return
        }
        this.adapter = this.userList?.let { followersList2 ->
            UserListAdapter(
                followersList2,
                activity as BaseActivity,
                false,
                friendshipStatus = usersMetaData
            ) { clickedUser ->
                // Followed or public users open in the app, the rest in Instagram.
                if (clickedUser?.engagedUserModel?.isYouFollowing == true || clickedUser?.userMetadataModel?.isPrivate == false) {
                    try {
                        // The !! holds here because either check above can pass only with a
                        // non-null clickedUser.
                        val args = bundleOf("user" to clickedUser!!.userMetadataModel)
                        // Navigation errors are swallowed, so a failed navigate leaves the tap
                        // with no visible effect.
                        navController?.navigate(
                            R.id.followgofkapp_action_homeFragment_to_userProfileFragment2,
                            args
                        )
                    } catch (ex: Exception) {
                    }
                } else {
                    // Reached when the user is not followed and isPrivate is true or null.
                    openInstagramProfile(clickedUser?.userMetadataModel?.userName)
                }
            }
        }
        this.recyclerView?.adapter = this.adapter
    }

    private fun openInstagramProfile(userName: String?) {
        val uri = Uri.parse("http://instagram.com/_u/$userName")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.instagram.android")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/$userName")
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(
            R.layout.followgofkapp_fragment_bottom_sheet_user_list,
            container,
            false
        )

        recyclerView = view.findViewById(R.id.followgofkapp_userListRecyclerView)
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)

        val userIds = ArrayList<Long>()
        // Every user needs a non-null userMetadataModel, or !! throws; users whose userId is null
        // are dropped, so ids 5, null, 9 become [5, 9].
        this.userList?.mapNotNullTo(userIds) { f -> f.userMetadataModel!!.userId?.toLong() }
        // Statuses load asynchronously, and the list appears only once this LiveData emits; if
        // dataSource is null, nothing is observed and no list is shown.
        this.followingLiveData = this.dataSource?.getFriendStatusMany(userIds)
        this.followingLiveData?.observe(requireActivity()) { followingList ->
            this.showUserList(followingList)
        }

        view.findViewById<RelativeLayout>(R.id.batchModeButton)?.setOnClickListener {
            if (this.isAdded && this.activity != null) {
                // The exit icon's visibility acts as the batch-mode flag: the premium check runs
                // only when it is not visible, and a false result changes nothing.
                if (view.findViewById<ImageView>(R.id.exitBatchModeButton).visibility != View.VISIBLE) {
                    (requireActivity() as BaseActivity).confirmPremium { success ->
                        if (success) {
                            this.adapter?.enterBatchMode()
                            view.findViewById<ImageView>(R.id.exitBatchModeButton).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.batchModeIcon).visibility = View.GONE
                            view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // Reverses the three visibility changes made when batch mode is entered.
        view.findViewById<ImageView?>(R.id.exitBatchModeButton)?.setOnClickListener {
            this.adapter?.exitBatchMode()
            view.findViewById<ImageView>(R.id.exitBatchModeButton).visibility = View.GONE
            view.findViewById<ImageView>(R.id.batchModeIcon).visibility = View.VISIBLE
            view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.GONE
        }

        // Listen for follow click.
        view.findViewById<Button?>(R.id.followSelectedButton)?.setOnClickListener {
            // With no rows selected, the tap is ignored and the action buttons stay visible.
            if (this.adapter?.currentSelectedItems != null && (this.adapter?.currentSelectedItems?.size ?: 0) > 0) {
                view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.GONE
                val progress = view.findViewById<ProgressBar>(R.id.batchProgressBar)
                // The bar's maximum is the selection count, so with 3 rows selected the max is 3.
                progress.max = this.adapter?.currentSelectedItems?.size ?: 0
                view.findViewById<RelativeLayout>(R.id.batchProgressLayout).visibility = View.VISIBLE
                // Each emission of the LiveData returned by batchFollow hides the progress layout
                // and restores normal mode, with the same toggles as the exit button.
                this.adapter?.batchFollow(progress)?.observe(requireActivity()) {
                    view.findViewById<RelativeLayout>(R.id.batchProgressLayout).visibility = View.GONE
                    this.adapter?.exitBatchMode()
                    view.findViewById<ImageView>(R.id.exitBatchModeButton).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.batchModeIcon).visibility = View.VISIBLE
                    view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.GONE
                }
            }
        }

        // Listen for unfollow click.
        view.findViewById<Button?>(R.id.unfollowSelectedButton)?.setOnClickListener {
            if (this.adapter?.currentSelectedItems != null && (this.adapter?.currentSelectedItems?.size ?: 0) > 0) {
                view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.GONE
                val progress = view.findViewById<ProgressBar>(R.id.batchProgressBar)
                progress.max = this.adapter?.currentSelectedItems?.size ?: 0
                view.findViewById<RelativeLayout>(R.id.batchProgressLayout).visibility = View.VISIBLE
                // Same flow as batch follow, driven by the LiveData returned by batchUnfollow.
                this.adapter?.batchUnfollow(progress)?.observe(requireActivity()) {
                    view.findViewById<RelativeLayout>(R.id.batchProgressLayout).visibility = View.GONE
                    this.adapter?.exitBatchMode()
                    view.findViewById<ImageView>(R.id.exitBatchModeButton).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.batchModeIcon).visibility = View.VISIBLE
                    view.findViewById<LinearLayout?>(R.id.batchActionsLayout)?.visibility = View.GONE
                }
            }
        }

        // This is the only place the shown code makes the batch controls visible.
        if (this.forceShowButtons == true) {
            view.findViewById<LinearLayout?>(R.id.batchButtonsLayout)?.visibility = View.VISIBLE
            view.findViewById<RelativeLayout?>(R.id.batchModeButton)?.visibility = View.VISIBLE
        }

        val searchEditText = view.findViewById<EditText>(R.id.searchEditText)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters the current adapter with the field's full text; while the adapter is
                // still null, typing has no effect.
                this@UserListBottomSheet.adapter?.getFilter()?.filter(s.toString())
            }
        })

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.followingLiveData?.removeObserver { }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and then the height is left
        // alone.
        val d = dialog
        if (d != null) {
            // Let the sheet take the full height.
            val sheet = d.findViewById<View>(R.id.design_bottom_sheet)
            // Done in onStart because the dialog's views exist by then; design_bottom_sheet is the
            // Material container that holds the sheet's content.
            sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

}
