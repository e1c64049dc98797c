/*
 * Shows a single archived story and the accounts that viewed it. The story arrives as a serialized
 * "storyItem" argument and is placed in a one-element list for a horizontal DiscreteScrollView.
 * Its id then drives a chain of two view model observations: story viewers first, then friendship
 * status for those viewers' ids, after which UserListAdapter is built. Tapping a viewer either
 * opens the in-app profile screen or calls openInstagramProfile with the user name.
 */
package com.eldedor.app.view.fragments

import com.eldedor.app.view.adapters.StoryViewerAdapter
import app.view.adapters.UserListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import app.story.AppSettings
import app.norrera.BaseFragment

class StoryArchiveDetailFragment : BaseFragment() {

    /**
     * Only ever holds the single story from the arguments, so index 0 is that story.
     */
    private var stories: ArrayList<StoryModel> = ArrayList()
    private var adapter: StoryViewerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView?.let { return it }
        val rootView = inflater.inflate(R.layout.followgofkapp_fragment_story_viewers, container, false)

        val storyItem = arguments?.getSerializable("storyItem") as StoryModel
        stories.add(storyItem)
        adapter = StoryViewerAdapter(stories)
        rootView.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.setOrientation(DSVOrientation.HORIZONTAL)
        rootView.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.adapter = adapter
        rootView.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.setItemTransitionTimeMillis(AppSettings.maxCount)
        rootView.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)
            ?.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.8f).build())
        loadViewers(stories[0].storyId, rootView)
        return rootView
    }

    override fun refreshContent() {
    }

    private fun loadViewers(storyId: String, rootView: View) {
        // Observer is bound to the view lifecycle, so it stops when this fragment's view is
        // destroyed.
        viewModel.getStoryViewers(storyId).observe(viewLifecycleOwner) {
            bindViewers(rootView, it)
        }
    }

    private fun bindViewers(rootView: View?, storyViewers: List<StoryViewerWithMetadataModel>?) {
        // Only a non-null empty list shows the hidden-accounts container; null falls through and
        // continues with no users and an empty id list.
        if (storyViewers != null && storyViewers.isEmpty()) {
            (rootView?.findViewById<RecyclerView>(R.id.followgofkapp_recycle_view))?.visibility = View.GONE
            rootView?.findViewById<RelativeLayout>(R.id.followgofkapp_hiddenAccounts_container)?.visibility = View.VISIBLE
            return
        }
        val engagedUsersList = ArrayList<EngagedUserWithMetadataModel>()
        val userIds = ArrayList<Long>()

        // Viewers without metadata are dropped; e.g. A with userId 12 and B with no metadata give
        // users [A] and ids [12].
        storyViewers?.forEach {
            if (it.userMetadataModel != null) {
                engagedUsersList.add(EngagedUserWithMetadataModel(it.userMetadataModel ?: InstaUserMetadataModel(),
                    it.engagedUserModel ?: EngagedUserModel()))
                // A user whose id is null stays in engagedUsersList but adds no id, so the two
                // lists can differ in length.
                userIds.add(it.userMetadataModel?.userId?.toLong() ?: return@forEach)
            }
        }

        viewModel.getFriendStatusMany(userIds)
            .observe(viewLifecycleOwner) { friendDataMany ->
                bindEngagedUsers(engagedUsersList, rootView, friendDataMany)
            }
    }

    private fun bindEngagedUsers(
        engagedUsersList: ArrayList<EngagedUserWithMetadataModel>, rootView: View?, friendDataMany: List<FriendshipShowManyItemModel>,
    ) {

        // Friendship results are handed to the adapter along with the users.
        val adapter = UserListAdapter(engagedUsersList, activity as BaseActivity, false, friendDataMany, {

            // Opens the in-app profile when you follow the user or the account is known to be
            // public; a null isPrivate with no follow goes to the external profile instead.
            if (it?.engagedUserModel?.isYouFollowing == true || it?.userMetadataModel?.isPrivate == false) {
                findNavController().navigate(
                    R.id.followgofkapp_action_storyArchiveDetailFragment_to_userProfileFragment3,
                    bundleOf("user" to it?.userMetadataModel)
                )

            } else {
                openInstagramProfile(it?.userMetadataModel?.userName)
            }
        })

        rootView?.findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)?.adapter = adapter
    }
}
