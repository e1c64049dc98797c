/*
 * Shows a horizontal, scaling picker of the current user's active stories and, below it, a list of
 * the accounts that viewed the selected story. Stories come from the view model's active-stories
 * live data, and a non-null list sets up the picker and requests the first story's viewers. Moving
 * the picker calls onCurrentItemChanged, which requests viewers for the story at that position.
 * Each viewer answer is reduced to entries with metadata, their user ids are sent for friend
 * status, and the list adapter is built only when that second answer arrives. shownStoryId is
 * checked at both stages, so a late answer for an earlier story is not bound.
 */
package com.eldedor.app.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.R
import app.norrera.BaseFragment
import app.story.AppSettings
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.adapters.StoryViewerAdapter
import app.view.adapters.UserListAdapter
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.StoryModel
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class StoryViewersFragment : BaseFragment(), DiscreteScrollView.OnItemChangedListener<StoryViewerAdapter.ViewHolder> {

    private var stories: List<StoryModel>? = null
    private var adapter: StoryViewerAdapter? = null
    // The story whose viewers are shown; an answer for an earlier one is dropped.
    private var shownStoryId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When rootView is already set it is returned as is, so no new view is inflated and no
        // further active-stories observer is registered.
        if (rootView != null) return rootView
        val view = inflater.inflate(R.layout.followgofkapp_fragment_story_viewers, container, false)
        AppSettings.notifyChanged()
        // The observer is tied to this fragment's lifecycle, as is the view it keeps.
        viewModel.getUserActiveStories().observe(this@StoryViewersFragment){
            stories = it
            if (stories != null) {
                adapter = StoryViewerAdapter(stories!!)

                // Each step looks the picker up again in the view inflated above, which the lambda
                // keeps.
                view?.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.setOrientation(
                    DSVOrientation.HORIZONTAL)
                view?.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.addOnItemChangedListener(this)
                view?.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.setAdapter(adapter)
                view?.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)?.setItemTransitionTimeMillis(
                    AppSettings.maxCount)
                view?.findViewById<DiscreteScrollView>(R.id.followgofkapp_storyPicker)
                    ?.setItemTransformer(
                        ScaleTransformer.Builder()
                            .setMinScale(0.8f)
                            .build())
                // Only the first story's viewers load here. Later stories load through
                // onCurrentItemChanged when the picker moves. An empty list loads no story's viewers.
                loadViewers(stories!!.firstOrNull()?.storyId,view)
            }
        }

        return view
    }

    /**
     * Each call registers a new observer on this fragment; only the answer for the story shown
     * last is bound.
     */
    private fun loadViewers(storyId:String?,view:View?){
        // Set before observing, so an answer delivered at once for this id already passes the
        // check below.
        shownStoryId = storyId
        viewModel.getStoryViewers(storyId).observe(this@StoryViewersFragment) { storyViewers ->
            if (storyId != shownStoryId) return@observe
            // A null answer skips this branch: the list is shown, both lists stay empty and friend
            // status is requested for no ids.
            if (storyViewers!=null && storyViewers.isEmpty()) {
                view?.findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)?.visibility =
                    View.GONE
                view?.findViewById<RelativeLayout>(R.id.followgofkapp_hiddenAccounts_container)?.visibility =
                    View.VISIBLE
                return@observe
            }
            view?.findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.followgofkapp_hiddenAccounts_container)?.visibility = View.GONE
            val engagedUsers = ArrayList<EngagedUserWithMetadataModel>()
            val userIds = ArrayList<Long>()
            // Entries without metadata are skipped, so the empty metadata fallback below is never
            // used; a missing engaged-user model becomes a default one.
            storyViewers?.map {
                if (it.userMetadataModel!=null) {
                    engagedUsers.add(EngagedUserWithMetadataModel(it.userMetadataModel ?: InstaUserMetadataModel(),it.engagedUserModel?: EngagedUserModel()))
                    // A viewer whose userId is null is still listed but adds no id, so
                    // engagedUsers and userIds can differ in length.
                    userIds.add(it.userMetadataModel?.userId?.toLong()?:return@map)
                }
            }
            viewModel.getFriendStatusMany(userIds).observe(this@StoryViewersFragment){ friendDataMany ->

                if (isAdded && activity != null && storyId == shownStoryId) {
                    val adapter = UserListAdapter(engagedUsers, activity as BaseActivity, false,friendDataMany) { engagedUserWithMetadataModel ->
                        // Followed or public accounts open in the app, all others in Instagram
                        if (!(engagedUserWithMetadataModel?.engagedUserModel?.isYouFollowing == true || engagedUserWithMetadataModel?.userMetadataModel?.isPrivate == false)) {
                            openInstagramProfile(engagedUserWithMetadataModel?.userMetadataModel?.userName)
                        } else {
                            val args =
                                bundleOf("user" to engagedUserWithMetadataModel?.userMetadataModel)
                            // The viewer's metadata model is passed under the key "user".
                            findNavController().navigate(R.id.followgofkapp_action_storyViewersFragment_to_userProfileFragment3, args)
                        }
                    }

                    view?.findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)?.adapter = adapter
                }
            }
        }
    }

    override fun refreshContent() {

    }

    /**
     * pos indexes the same list the picker's adapter was built from; a null list requests viewers
     * for a null id.
     */
    override fun onCurrentItemChanged(viewHolder: StoryViewerAdapter.ViewHolder?, pos: Int) {
        loadViewers(stories?.get(pos)?.storyId,view)
    }
}
