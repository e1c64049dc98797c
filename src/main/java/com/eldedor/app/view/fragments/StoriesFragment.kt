/*
 * Builds the stories home screen: it observes the user's current stories from the shared view
 * model, shows them in a horizontal list and copies them into the SDK repository, and offers a
 * menu of five story analyses plus an archive entry. Every navigation out of this screen first
 * checks the "FOLLOWSGOAPPISUSERPREMIUM" preference. When that flag is not set, a
 * PurchaseDialogFragment is shown instead, and the same navigation is handed to it as its third
 * callback. Menu taps go through ParentMenuAdapter, story taps through ActiveStoryListAdapter, and
 * both end in a findNavController() action.
 */
package com.eldedor.app.view.fragments

import com.eldedor.app.enums.MenuActionType
import app.view.adapters.ParentMenuAdapter
import app.view.adapters.ActiveStoryListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.R
import com.eldedor.app.models.MenuItemModel
import com.eldedor.app.models.MenuParentItemModel
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.models.StoryItemModel
import com.galvotra.insdk.models.UserStoryResponseModel
import core.AppPreferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.norrera.BaseFragment
import app.norrera.PurchaseDialogFragment

class StoriesFragment : BaseFragment() {

    companion object {
        val loadingState = MutableLiveData<Boolean>(false)
    }

    /**
     * Last action tapped in the menu; the purchase dialog callback reads this field rather than
     * the tap parameter, so it routes by whichever item was tapped most recently.
     */
    var menuType: MenuActionType? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the base class already holds a root view it is returned as is, so none of the setup
        // below runs a second time.
        rootView?.let { return it }
        val rootView =
            inflater.inflate(R.layout.followgofkapp_fragment_stories, container, false)

        withActivity {}
        // Observer is bound to the activity's lifecycle, not this fragment's view, so it keeps
        // receiving updates while the activity lives.
        viewModel.getUserStories().observe(requireActivity()) {
            bindStories(rootView, it)
        }

        // One group with an empty title holding five entries; each entry pairs a label string with
        // the MenuActionType passed back on tap.
        val menuGroups = ArrayList<MenuParentItemModel>()
        val menu = MenuParentItemModel().apply {
            title = ""
            menus.add(
                MenuItemModel(getString(R.string.followgofkapp_stories_most_watched), MenuActionType.MOST_WATCHED)
            )
            menus.add(
                MenuItemModel(getString(R.string.followgofkapp_stories_least_watched), MenuActionType.LEAST_WATCHED)
            )
            menus.add(
                MenuItemModel(
                    getString(R.string.followgofkapp_stories_followers_most_watched), MenuActionType.MOST_WATCHED_FOLLOWERS
                )
            )
            menus.add(
                MenuItemModel(
                    getString(R.string.followgofkapp_stories_followers_least_watched), MenuActionType.LEAST_WATCHED_FOLLOWERS
                )
            )
            menus.add(
                MenuItemModel(
                    getString(R.string.followgofkapp_stories_watched_but_not_follow), MenuActionType.WATCHED_NOT_FOLLOWERS
                )
            )
        };
        menuGroups.add(menu)
        val menuAdapter = ParentMenuAdapter(menuGroups) {
            menuType = it
            // Preference defaults to false, so a missing flag is treated as non-premium and the
            // purchase dialog is shown.
            if (!AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)) {
                PurchaseDialogFragment.show(true, {}, {
                    if (menuType == MenuActionType.MOST_WATCHED || menuType == MenuActionType.LEAST_WATCHED) {
                        findNavController().navigate(
                            R.id.followgofkapp_action_storiesFragment_to_storyListFragment,
                            bundleOf("menuType" to menuType)
                        )
                    } else {
                        findNavController().navigate(
                            R.id.followgofkapp_action_storiesFragment_to_storyViewersAnalysisFragment,
                            bundleOf("menuType" to menuType)
                        )
                    }
                }).show(childFragmentManager, "show")
                return@ParentMenuAdapter
            }
            // MOST_WATCHED and LEAST_WATCHED open the story list; the other three types open the
            // viewers analysis, e.g. WATCHED_NOT_FOLLOWERS takes the else branch, and both
            // destinations get the type under "menuType".
            if (it == MenuActionType.MOST_WATCHED || it == MenuActionType.LEAST_WATCHED) {
                findNavController().navigate(
                    R.id.followgofkapp_action_storiesFragment_to_storyListFragment,
                    bundleOf("menuType" to it)
                )
            } else {
                findNavController().navigate(
                    R.id.followgofkapp_action_storiesFragment_to_storyViewersAnalysisFragment,
                    bundleOf("menuType" to it)
                )
            }
        }

        rootView.findViewById<RecyclerView>(R.id.menu_list).adapter = menuAdapter

        rootView.findViewById<LinearLayout>(R.id.archive_layout).setOnClickListener {
            onArchiveClick(it)
        }

        return rootView
    }


    /**
     * A null response returns with no view changes, so the shimmer stays visible until a non-null
     * value is observed.
     */
    private fun bindStories(rootView: View, userStoryResponseModel: UserStoryResponseModel?) {
        if (userStoryResponseModel == null) {
            return
        }
        // Null or empty items hide the shimmer and show the empty-state layout instead of the
        // list.
        if (userStoryResponseModel.items.isNullOrEmpty()) {
            rootView.findViewById<RelativeLayout>(R.id.story_shimmer)
                .visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.no_story_layout)
                .visibility = View.VISIBLE
        } else {
            rootView.findViewById<RelativeLayout>(R.id.story_shimmer)
                .visibility = View.GONE
            if ((userStoryResponseModel.items?.size ?: 0) > 0) {
                val adapter =
                    ActiveStoryListAdapter(userStoryResponseModel.items as List<StoryItemModel?>) {
                        if (!AppPreferences.get()
                                .getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
                        ) {
                            PurchaseDialogFragment.show(true, {}, {
                                findNavController().navigate(R.id.followgofkapp_action_storiesFragment_to_storyViewersFragment)
                            }).show(childFragmentManager, "show")
                            return@ActiveStoryListAdapter
                        }
                        findNavController().navigate(R.id.followgofkapp_action_storiesFragment_to_storyViewersFragment)
                    }
                rootView.findViewById<RecyclerView>(R.id.story_list).adapter = adapter
                rootView.findViewById<RecyclerView>(R.id.story_list).visibility = View.VISIBLE
                // Displayed stories are also written to the local repository, off the main thread.
                updateUserStories(userStoryResponseModel.items ?: return)
            } else {
                rootView.findViewById<RelativeLayout>(R.id.no_story_layout)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Archive navigation uses the same premium gate as the menu and story taps.
     */
    private fun onArchiveClick(view: View) {
        if (!AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)) {
            PurchaseDialogFragment.show(true, {}, {

                findNavController().navigate(R.id.followgofkapp_action_storiesFragment_to_storyArchiveFragment)
            }).show(childFragmentManager, "show")
            return
        }
        findNavController().navigate(R.id.followgofkapp_action_storiesFragment_to_storyArchiveFragment)
    }

    override fun refreshContent() {

    }

    /**
     * Maps each response item to a StoryModel inside a GlobalScope coroutine, then stores the
     * batch.
     */
    private fun updateUserStories(storiesList: List<StoryItemModel>) {
        GlobalScope.launch {
            val list = ArrayList<StoryModel>()
            storiesList.forEach { story ->
                try {
                    list.add(StoryModel().apply {
                        storyId = story.id ?: ""
                        // Thumbnail takes the first image candidate, while non-video source below
                        // takes the last, so with candidates [a, b, c] thumbnail is a and
                        // sourceUrl is c.
                        thumbnailUrl = story.image_versions2?.candidates?.firstOrNull()?.url
                        type = story.media_type
                        viewCount = story.total_viewer_count ?: 0
                        expireAt = story.expiring_at ?: 0L
                        userId = story.user?.pk
                        isArchived = false
                        // Media type 2 takes its source and duration from the first video version;
                        // any other type uses the last image candidate and leaves videoDuration
                        // unset.
                        if (type == 2) {
                            sourceUrl = story.video_versions?.firstOrNull()?.url
                            videoDuration = story.video_duration
                        } else {
                            sourceUrl = story.image_versions2?.candidates?.lastOrNull()?.url
                        }

                    })
                } catch (ex: Exception) {
                }
            }
            // Runs before the insert, so the update applies to rows already stored and not to the
            // batch added next.
            EldeDorSDK.repository.storiesUpdateAllDefaultToFalse()
            EldeDorSDK.repository.insertStories(
                list
            )
        }
    }


}
