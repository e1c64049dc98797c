/*
 * Shows a list of the user's stories, taken from either the view model's most-viewed or its
 * least-viewed story list, as chosen by the "menuType" argument. Both observers hand their list to
 * showStories, which shows a no-data panel or binds a StoryListAdapter. A tap turns the chosen
 * StoryModel into a FeedNodeModel and opens PostViewActivity with it.
 */
package com.eldedor.app.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.R
import app.norrera.BaseFragment
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.PostViewActivity
import adapters.StoryListAdapter
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.models.FeedNodeModel

class StoryListFragment : BaseFragment() {
        override fun refreshContent() {
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View? {

            val view: View? =
                inflater.inflate(R.layout.followgofkapp_fragment_story_list, container, false);

            // The cast throws if "menuType" is missing or is not a MenuActionType.
            val menuType = arguments?.get("menuType") as MenuActionType

            // Any other menu type registers no observer, so the list never gets an adapter.
            when (menuType) {
                MenuActionType.MOST_WATCHED -> {
                    // Observed against the view, so updates stop when the view goes.
                    viewModel.getMostViewedStories().observe(viewLifecycleOwner) { storyData ->
                        bindMostWatched(this, view, storyData)
                    }
                }

                MenuActionType.LEAST_WATCHED -> {
                    viewModel.getLeastViewedStories().observe(viewLifecycleOwner) { storyData ->
                        bindLeastWatched(this, view, storyData)
                    }
                }

                else -> {

                }
            }

            return view
        }

        private fun bindLeastWatched(
            fragment: StoryListFragment,
            view: View?,
            storyData: List<StoryModel>?,
        ) {
            showStories(storyData, view)
        }

        private fun bindMostWatched(
            fragment: StoryListFragment,
            view: View?,
            storyData: List<StoryModel>?,
        ) {
            showStories(storyData, view)
        }

        private fun showStories(storyData: List<StoryModel>?, view: View?) {
            // Only an empty list shows the no-data panel; a null list takes the else branch and is
            // passed to the adapter as null.
            if (storyData?.isEmpty() == true) {
                view?.findViewById<RecyclerView>(R.id.kfm_rvStoryLists)?.visibility = View.GONE
                view?.findViewById<android.widget.RelativeLayout>(R.id.kfm_rlNoDataFound)?.visibility =
                    View.VISIBLE
            } else {
                val adapter = StoryListAdapter(storyData) { data ->
                    openStoryPost(data)
                }
                view?.findViewById<RecyclerView>(R.id.kfm_rvStoryLists)?.adapter = adapter
            }
        }

        fun openStoryPost(data: StoryModel?) {
            val postData = FeedNodeModel().apply {
                sourceUrl = data?.sourceUrl
                // Type 1 maps to an image; every other type, and a null story, is marked as a
                // video, because isVideo below uses the same test.
                __typename =
                    if (data?.type == 1) "GraphImage" else "GraphVideo"
                id = data?.storyId
                isVideo = data?.type != 1
                thumbnailUrl = data?.thumbnailUrl
                userId = data?.userId
                // Name, picture and full name come from BaseActivity.currentUser, not from the
                // story.
                userName = BaseActivity.currentUser?.userName
                userProfilePicture = BaseActivity.currentUser?.profilePictureUrl
                fullName = BaseActivity.currentUser?.fullName
            }

            val intent = Intent(context, PostViewActivity::class.java).apply {
                putExtra("postData", postData)
            }

            this@StoryListFragment.startActivity(intent)
        }

}
