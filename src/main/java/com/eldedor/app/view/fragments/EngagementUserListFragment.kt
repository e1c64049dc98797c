/*
 * Shows the engaged users passed in the arguments, with each user's follow state, a search box and
 * a batch follow/unfollow mode. onCreateView reads the list, collects numeric user ids and
 * observes getFriendStatusMany. Each emission builds a new UserListAdapter through updateAdapter,
 * so the adapter stays null until the first result arrives. Batch mode opens only after
 * confirmPremium reports true. The follow and unfollow buttons then run the adapter's batch job
 * over the selected rows behind a progress bar. Each finish handler leaves batch mode and restores
 * the start button.
 */
package com.eldedor.app.view.fragments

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
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.view.adapters.UserListAdapter
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel

class EngagementUserListFragment : BaseFragment() {
    /**
     * Null when the userList argument is missing or is not a list. In that case updateAdapter sets
     * the adapter to null and no rows are shown.
     */
    private var engagedUsers: List<EngagedUserWithMetadataModel>? = null
    var showPostComment: Boolean = true
        private set
    var adapter: UserListAdapter? = null
        private set
    var recyclerView: RecyclerView? = null
        private set
    /**
     * Starts true and is never changed here, so the header and the batch start button are always
     * made visible.
     */
    private var showHeaderLayout: Boolean? = true

    /**
     * Runs on each friendship emission. A fresh adapter replaces the old one, so any selection or
     * batch mode held by the previous adapter is not carried over. It is skipped while the
     * fragment is detached, because the adapter needs the activity and the click handler uses the
     * nav controller.
     */
    private fun updateAdapter(friendshipItems: List<FriendshipShowManyItemModel>) {
        if (isAdded && activity != null) {
            adapter = engagedUsers.let {
                if (it == null) {
                    null
                } else {
                    UserListAdapter(
                        it,
                        activity as BaseActivity, showPostComment, friendshipItems
                    ) { selectedUser ->
                        if (!(selectedUser?.engagedUserModel?.isYouFollowing == true || selectedUser?.userMetadataModel?.isPrivate == false)) {
                            openInstagramProfile(selectedUser?.userMetadataModel?.userName)
                            return@UserListAdapter
                        }

                        val bundle = bundleOf("user" to (selectedUser?.userMetadataModel))
                        findNavController().navigate(
                            R.id.followgofkapp_action_engagementUserListFragment_to_userProfileFragment,
                            bundle
                        )
                    }
                }
            }
            recyclerView?.adapter = adapter
        }
    }

    private fun onFriendshipsChanged(list: List<FriendshipShowManyItemModel>) {
        updateAdapter(list)
    }

    private fun onEnterBatchClick(view: View, clickedView: View) {
        if (isAdded && activity != null) {
            (requireActivity() as BaseActivity).confirmPremium {
                // Only an explicit true unlocks batch mode; false or null leaves the screen
                // unchanged.
                if (it == true) {
                    adapter?.enterBatchMode()
                    view.findViewById<ImageView>(R.id.followgofkapp_close_batch).visibility =
                        View.VISIBLE
                    view.findViewById<ImageView>(R.id.followgofkapp_start_batch).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Leaves batch mode without running any task and swaps the close icon back to the start icon.
     */
    private fun onDeselectAllClick(view: View, clickedView: View) {
        adapter?.exitBatchMode()
        view.findViewById<ImageView>(R.id.followgofkapp_close_batch).visibility = View.GONE
        view.findViewById<ImageView>(R.id.followgofkapp_start_batch).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
            View.GONE
    }

    private fun onStartTaskClick(view: View, clickedView: View) {
        // Needs at least one selected row. The progress bar's max is the selection size (5
        // selected gives max 5), and the adapter receives the bar itself to advance.
        if (adapter?.currentSelectedItems != null && (adapter?.currentSelectedItems?.size ?: 0) > 0) {
            view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
                View.GONE
            view.findViewById<ProgressBar>(R.id.followgofkapp_progress_bar).max =
                adapter?.currentSelectedItems?.size ?: 0
            view.findViewById<RelativeLayout>(R.id.followgofkapp_progress_bar_layout).visibility =
                View.VISIBLE
            // The result is observed with the activity as owner, so the callback can arrive after
            // this fragment has been removed.
            adapter?.batchFollow(view.findViewById<ProgressBar>(R.id.followgofkapp_progress_bar))
                ?.observe(requireActivity()) {
                    onTaskFinished(view, it)
                }
        }
    }

    private fun onTaskFinished(view: View, finishedSuccessfully: Boolean?) {
        // The reset runs whatever finishedSuccessfully holds, but only while the fragment is still
        // added.
        if (isAdded) {
            view.findViewById<RelativeLayout>(R.id.followgofkapp_progress_bar_layout).visibility =
                View.GONE
            adapter?.exitBatchMode()
            view.findViewById<ImageView>(R.id.followgofkapp_close_batch).visibility = View.GONE
            view.findViewById<ImageView>(R.id.followgofkapp_start_batch).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
                View.GONE
        }
    }

    /**
     * Same flow as onStartTaskClick, but calls batchUnfollow and finishes through
     * onOtherTaskFinished.
     */
    private fun onStartOtherTaskClick(view: View, clickedView: View) {
        if (adapter?.currentSelectedItems != null && (adapter?.currentSelectedItems?.size ?: 0) > 0) {
            view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
                View.GONE
            view.findViewById<ProgressBar>(R.id.followgofkapp_progress_bar).max =
                adapter?.currentSelectedItems?.size ?: 0
            view.findViewById<RelativeLayout>(R.id.followgofkapp_progress_bar_layout).visibility =
                View.VISIBLE
            adapter?.batchUnfollow(view.findViewById<ProgressBar>(R.id.followgofkapp_progress_bar))
                ?.observe(requireActivity()) {
                    onOtherTaskFinished(view, it)
                }
        }
    }

    /**
     * Same reset as onTaskFinished, without the isAdded check; finishedSuccessfully is not read.
     */
    private fun onOtherTaskFinished(view: View, finishedSuccessfully: Boolean?) {
        view.findViewById<RelativeLayout>(R.id.followgofkapp_progress_bar_layout).visibility =
            View.GONE
        adapter?.exitBatchMode()
        view.findViewById<ImageView>(R.id.followgofkapp_close_batch).visibility = View.GONE
        view.findViewById<ImageView>(R.id.followgofkapp_start_batch).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.followgofkapp_batch_button_bar)?.visibility =
            View.GONE
    }

    override fun refreshContent() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view already held in rootView is returned as it is. The arguments are not reread, and
        // no observers or listeners are added again.
        if (rootView != null) {
            return rootView
        }
        val view = inflater.inflate(
            R.layout.followgofkapp_fragment_engagement_user_list,
            container, false
        )

        // userList is read as a Serializable list; showPostComment defaults to true when absent.
        @Suppress("UNCHECKED_CAST")
        engagedUsers =
            arguments?.getSerializable("userList") as? List<EngagedUserWithMetadataModel>

        showPostComment = arguments?.getBoolean("showPostComment", true) ?: true

        recyclerView = view.findViewById(R.id.followgofkapp_userListRecyclerView)
        // Only an empty list takes this early return, which leaves no layout manager, observers or
        // batch listeners. A null list carries on.
        if (engagedUsers?.isEmpty() == true) {
            recyclerView?.visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.followgofkapp_empty_list_place).visibility =
                View.VISIBLE
            return view
        }
        recyclerView?.layoutManager = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL, false
        )
        recyclerView?.setHasFixedSize(true)
        // The divider decoration is added only if the drawable resolves.
        val divider = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.followgofkapp_divider_for_user_list
        )
        if (divider != null) {
            val itemDecoration = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
            itemDecoration.setDrawable(divider)
            recyclerView?.addItemDecoration(itemDecoration)
        }

        // Collects each user's userId parsed as a Long. Null ids are skipped, and a non-numeric id
        // would throw NumberFormatException.
        val userIds = arrayListOf<Long>()
        engagedUsers?.forEach {
            val username = it.userMetadataModel.userId
            if (username != null) {
                userIds.add(username.toLong())
            }
        }

        // Observed with the fragment as owner; each list of friendship items rebuilds the adapter.
        viewModel.getFriendStatusMany(userIds)
            .observe(this) {
                onFriendshipsChanged(it)
            }

        // batch actions
        view.findViewById<RelativeLayout>(R.id.followgofkapp_start_batch_layout)?.setOnClickListener {
            onEnterBatchClick(view, it)
        }

        view.findViewById<ImageView>(R.id.followgofkapp_close_batch)
            ?.setOnClickListener {
                onDeselectAllClick(view, it)
            }

        view.findViewById<Button>(R.id.followgofkapp_follow_button)
            ?.setOnClickListener {
                onStartTaskClick(view, it)
            }

        view.findViewById<Button>(R.id.followgofkapp_unfollow_button)
            ?.setOnClickListener {
                onStartOtherTaskClick(view, it)
            }
        // end batch actions

        if (showHeaderLayout == true) {
            view.findViewById<LinearLayout>(R.id.followgofkapp_header_layout)?.visibility =
                View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.followgofkapp_start_batch_layout)?.visibility =
                View.VISIBLE
        }

        // Each text change goes to the adapter's filter. Before the first friendship result the
        // adapter is null, so typing has no effect.
        view.findViewById<EditText>(R.id.followgofkapp_userSearchEditText).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    adapter?.filter?.filter(s.toString())
                }
            })

        return view
    }
}
