/*
 * Lists story viewers for one of three reports chosen by the "menuType" argument: the view model's
 * follower most-viewed counts, its follower least-viewed counts, or its not-followed counts. Each
 * branch feeds showViewers, which shows the no-data panel for an empty list or binds
 * StoryViewersAdapter. Tapping a viewer loads that user's details, then either opens an in-app
 * profile or passes the user name to openInstagramProfile.
 */
package com.eldedor.app.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.R
import app.norrera.BaseFragment
import app.view.adapters.StoryViewersAdapter
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.UserStoryViewCountModel

class StoryViewersAnalysisFragment : BaseFragment() {
        override fun refreshContent() {
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View? {

            val view: View? =
                inflater.inflate(
                    R.layout.followgofkapp_fragment_story_viewers_analysis,
                    container,
                    false
                );

            // The cast throws if "menuType" is missing or is not a MenuActionType.
            val menuType = arguments?.get("menuType") as MenuActionType

            // Menu types other than these three observe nothing and leave the list without an
            // adapter.
            when (menuType) {
                MenuActionType.MOST_WATCHED_FOLLOWERS -> {
                    viewModel.getFollowerMostViewedCount().observe(viewLifecycleOwner) { storyData ->
                        bindMostWatchedFollowers(this, view, storyData)
                    }
                }

                MenuActionType.LEAST_WATCHED_FOLLOWERS -> {
                    viewModel.getFollowerLeastViewedCount().observe(viewLifecycleOwner) { storyData ->
                        bindLeastWatchedFollowers(this, view, storyData)
                    }

                }

                MenuActionType.WATCHED_NOT_FOLLOWERS -> {
                    // The not-followers report reads the view model's
                    // getNotFollowedLeastViewedCount list.
                    viewModel.getNotFollowedLeastViewedCount().observe(viewLifecycleOwner) { storyData ->
                        bindWatchedNotFollowers(this, view, storyData)
                    }

                }

                else -> {

                }
            }

            return view
        }

        private fun bindWatchedNotFollowers(
            fragment: StoryViewersAnalysisFragment,
            view: View?,
            storyData: List<UserStoryViewCountModel>?,
        ) {
            showViewers(storyData, view)
        }

        private fun bindLeastWatchedFollowers(
            fragment: StoryViewersAnalysisFragment,
            view: View?,
            storyData: List<UserStoryViewCountModel>?,
        ) {
            showViewers(storyData, view)
        }

        private fun bindMostWatchedFollowers(
            fragment: StoryViewersAnalysisFragment,
            view: View?,
            storyData: List<UserStoryViewCountModel>?,
        ) {
            showViewers(storyData, view)
        }

        private fun showViewers(storyData: List<UserStoryViewCountModel>?, view: View?) {
            // Only an empty list shows the no-data panel; a null list is passed to the adapter.
            if (storyData?.isEmpty() == true) {
                view?.findViewById<RecyclerView>(R.id.kfm_rvFollowerViewersList)?.visibility =
                    View.GONE
                view?.findViewById<android.widget.RelativeLayout>(R.id.kfm_rlNoDataFound)?.visibility =
                    View.VISIBLE
            } else {
                val adapter = StoryViewersAdapter(storyData) { data ->
                    openViewerProfile(data)
                }
                view?.findViewById<RecyclerView>(R.id.kfm_rvFollowerViewersList)?.adapter = adapter
            }
        }


        /**
         * A null row passes a null user id to getUserDetails.
         */
        fun openViewerProfile(data: UserStoryViewCountModel?) {
            // Each tap adds a new observer against the view, which goes with it.
            viewModel.getUserDetails(data?.userId).observe(viewLifecycleOwner) { model ->
                handleViewerClick(this, model)
            }

        }

        private fun handleViewerClick(
            fragment: StoryViewersAnalysisFragment,
            model: EngagedUserWithMetadataModel?,
        ) {
            // Followed or public accounts open in-app; all others go through openInstagramProfile.
            if (model?.engagedUserModel?.isYouFollowing == true || model?.userMetadataModel?.isPrivate == false) {
                // The profile screen receives only userMetadataModel, under the "user" key.
                val bundle = bundleOf("user" to model?.userMetadataModel)
                findNavController().navigate(
                    R.id.followgofkapp_action_storyViewersAnalysisFragment_to_userProfileFragment3,
                    bundle
                )
            } else {
                // A private account you don't follow lands here, as does a null model, in which
                // case openInstagramProfile gets a null user name.
                fragment.openInstagramProfile(model?.userMetadataModel?.userName)

            }


        }
}
