/*
 * Opens ana's stories tab with premium after the first sync and checks its list, menus and archive
 * against the SDK repository's queries and the fake network. storiesTab answers the activity and
 * the tab fragment; openMenu taps an entry of menu group 0 and waits until another tab shows the
 * given list with every item laid out, so rows can be compared by index. Between menu entries the
 * tests press back and wait for the same stories fragment to be current again.
 */
package com.eldedor.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.statistics.await
import com.eldedor.app.view.fragments.StoryArchiveDetailFragment
import com.eldedor.app.view.fragments.StoryArchiveFragment
import com.eldedor.app.view.fragments.StoryListFragment
import com.eldedor.app.view.fragments.StoryViewersAnalysisFragment
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.EldeDorSDK
import socialserver.SocialNetwork
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.view.fragments.StoryViewersFragment
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stories tab: your active stories with their view counts, a story's viewers, the rankings and the archive. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoriesTest : AppTest() {

    /** The stories tab of ana, with premium, once the first sync filled it. */
    private fun storiesTab(): Pair<FragmentActivity, androidx.fragment.app.Fragment> {
        val main = startSignedIn()
        premium()
        main.awaitFirstSync()
        return main to main.openTab(R.id.followgofkapp_nav_story)
    }

    /** Taps entry [item] of the stories tab's menu, and answers the rows of the [list] that it opens. */
    private fun FragmentActivity.openMenu(stories: androidx.fragment.app.Fragment, item: Int, list: Int): List<View> {
        stories.tapMenuEntry(R.id.menu_list, 0, item)
        waitUntil { currentTab() !== stories && currentTab()?.view?.findViewById<RecyclerView>(list)?.adapter != null }
        val rows = currentTab()!!.requireView().findViewById<RecyclerView>(list)
        // childCount equals itemCount only once every item is attached; earlier, the rows would be
        // just the first few.
        waitUntil { rows.childCount == rows.adapter!!.itemCount }
        return (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    @Test
    fun theActiveStoriesShowWithTheirViewCountsAndOpenTheirViewers() {
        val (main, stories) = storiesTab()
        val list = stories.requireView().findViewById<RecyclerView>(R.id.story_list)
        waitUntil { list.childCount == 2 }
        val counts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.viewerCount).text.toString() }
        // Two active stories with 6 and 3 viewers, compared as a set since their order is not
        // checked.
        assertEquals(setOf("6", "3"), counts.toSet())

        list.getChildAt(0).performClick()
        waitUntil { main.currentTab() is StoryViewersFragment && main.currentTab()!!.view != null }
        val viewers = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)
        // A null adapter counts as 0, so the poll keeps waiting.
        waitUntil(20) { viewers.adapter?.itemCount ?: 0 > 0 }
    }

    @Test
    fun mostAndLeastWatchedStoriesOpenInTheirOrder() {
        val (main, stories) = storiesTab()
        val byViews = EldeDorSDK.repository.getMostViewedStories().await()
        assertTrue(byViews.size > 1)
        // The most viewed query must be sorted by view count from high to low, and the least
        // viewed query must be its reverse.
        assertEquals(byViews.map { it.viewCount }.sortedDescending(), byViews.map { it.viewCount })
        assertEquals(byViews.reversed().map { it.viewCount }, EldeDorSDK.repository.getLeastViewedStories().await().map { it.viewCount })
        // Entry 0 (most watched) must open byViews.first() on its first row, entry 1 (least
        // watched) byViews.last().
        for ((item, first) in listOf(0 to byViews.first(), 1 to byViews.last())) {
            main.openMenu(stories, item, R.id.kfm_rvStoryLists).first().performClick()
            assertTrue(main.currentTab() is StoryListFragment)
            // The row tap starts an activity whose postData extra carries the story, so its id is
            // checked.
            assertEquals(first.storyId, (nextStarted().getSerializableExtra("postData") as FeedNodeModel).id)
            main.onBackPressedDispatcher.onBackPressed()
            waitUntil { main.currentTab() === stories }
        }
    }

    @Test
    fun viewerRankingsListTheViewersAsTheQueriesRankThem() {
        val (main, stories) = storiesTab()
        // Each entry pairs with the query its list must match; queries are lambdas, so each runs
        // only after its screen opened.
        val rankings = listOf(
            2 to { EldeDorSDK.repository.getFollowerMostViewedCount() },
            3 to { EldeDorSDK.repository.getFollowerLeastViewedCount() },
            4 to { EldeDorSDK.repository.getNotFolloweLeastViewedCount() })
        for ((item, query) in rankings) {
            val rows = main.openMenu(stories, item, R.id.kfm_rvFollowerViewersList)
            assertTrue(main.currentTab() is StoryViewersAnalysisFragment)
            val ranked = query().await()
            assertTrue(ranked.isNotEmpty())
            // User name and view count per row must match the query in order.
            assertEquals(ranked.map { it.userName to it.views.toString() },
                rows.map { it.findViewById<TextView>(R.id.viewerUsername).text.toString() to it.findViewById<TextView>(R.id.viewCount).text.toString() })
            main.onBackPressedDispatcher.onBackPressed()
            waitUntil { main.currentTab() === stories }
        }
    }

    @Test
    fun aStoryThatEndedIsArchivedAndTheWorkerFetchesItsLateViewers() {
        val (main, stories) = storiesTab()
        // A day later on the network: story 9001 ended, with one more viewer since the last sync.
        server.network.seeStory(28L, "9001")
        synchronized(server.network) {
            val index = server.network.stories.indexOfFirst { it.id == "9001" }
            val ended = server.network.stories[index]
            server.network.stories[index] = SocialNetwork.Story(ended.id, ended.owner, ended.isVideo, ended.takenAt - SocialNetwork.DAY, ended.viewers)
        }
        // Zeroing the story task's stored last load time before the refresh keeps it from counting
        // as soon after the last load.
        AppPreferences.get().putLong("RunningTaskForStory_1_lastLoadTime", 0L)
        main.openTab(R.id.followgofkapp_nav_main)
        main.pullToRefresh()
        // The refresh moves 9001 into the archive.
        waitUntil(30) { EldeDorSDK.repository.getArchivedStories().await().any { it.storyId == "9001" } }

        main.openTab(R.id.followgofkapp_nav_story).requireView().findViewById<View>(R.id.archive_layout).performClick()
        waitUntil { main.currentTab() is StoryArchiveFragment && main.currentTab()!!.view != null }
        val archive = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.kfm_rvStoryArchive)
        waitUntil { archive.adapter?.itemCount == 1 && archive.childCount == 1 }
        // Seven viewers include viewer 28, added after the first sync.
        waitUntil(30) { EldeDorSDK.repository.getStoryViewers("9001").await().size == 7 }

        archive.getChildAt(0).performClick()
        waitUntil { main.currentTab() is StoryArchiveDetailFragment && main.currentTab()!!.view != null }
        val viewers = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)
        // The detail screen lists the same 7 viewers.
        waitUntil(20) { viewers.adapter?.itemCount == 7 }
    }
}
