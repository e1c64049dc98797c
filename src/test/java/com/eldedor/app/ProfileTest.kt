/*
 * Drives the app under Robolectric: openProfile taps the home search box, types a query, finds the
 * result row by user name and waits until the profile fragment shows that name, and page switches
 * the profile's pager and waits until that page's list has an adapter. Each test signs in through
 * AppTest and then checks the fake server's network, the app's database DAOs or stored preferences
 * against what the taps did. Each step after a tap polls with waitUntil, because lists, profiles
 * and downloads fill in after the tap returns.
 */
package com.eldedor.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.statistics.await
import com.eldedor.app.view.activities.HighlightActivity
import com.eldedor.app.view.activities.PostViewActivity
import com.eldedor.app.view.fragments.SearchFragment
import com.eldedor.app.view.fragments.UserProfileFragment
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.offMain
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import socialserver.SocialNetwork

/** Search from home, and the profile that a result opens, on a phone's screen that leaves room for its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTest : AppTest() {

    /** Searches [query] from home and opens the result named [name]; answers the profile. */
    private fun FragmentActivity.openProfile(query: String, name: String): UserProfileFragment {
        findViewById<View>(R.id.searchBox).performClick()
        // The search fragment's view exists only after it is created, so the wait checks both its
        // type and its view before requireView is called.
        waitUntil { currentTab() is SearchFragment && currentTab()!!.view != null }
        val search = currentTab()!!.requireView()
        search.findViewById<EditText>(R.id.edit).setText(query)
        val results = search.findViewById<RecyclerView>(R.id.list)
        // Only children attached to the RecyclerView are read, so a result must be laid out on
        // screen to be found; rows() is called again on each poll as results arrive.
        fun rows() = (0 until results.childCount).map { results.getChildAt(it) }
        waitUntil { rows().any { it.findViewById<TextView>(R.id.user_item_username).text == name } }
        // single fails if two shown rows carry the same user name, so the query must show the name
        // once.
        val row = rows().single { it.findViewById<TextView>(R.id.user_item_username).text == name }
        // Only for bo does the helper also check the full name on the row.
        if (name == "bo") assertEquals("Bo Reyes", row.findViewById<TextView>(R.id.user_item_full_name).text)
        row.performClick()
        waitUntil { currentTab() is UserProfileFragment && currentTab()!!.view != null }
        val profile = currentTab() as UserProfileFragment
        // The profile fragment can be current before its data is bound; waiting for the user name
        // text hands callers a loaded profile.
        waitUntil { profile.requireView().findViewById<TextView>(R.id.userNameText).text == name }
        return profile
    }

    /** The list of the profile's page [index], once the pager shows it. */
    private fun UserProfileFragment.page(index: Int): RecyclerView {
        // Setting currentItem does not bind the page at once, and pageFragments can hold null for
        // a page not yet created, so the wait checks the fragment, its view and its list adapter.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
        waitUntil { pageFragments[index]?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter != null }
        return pageFragments[index]!!.requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun aSearchResultOpensTheUsersProfileAndIsKeptInTheHistory() {
        startSignedIn().openProfile("reyes", "bo")
        val history = AppPreferences.db().searchHistoryDao()
        // The history is read for owner 1, the signed-in account as this check expects, and must
        // hold bo alone: one opened result adds one entry.
        waitUntil { offMain { history.getHistoryByOwner(1L) }.map { it.userName } == listOf("bo") }
    }

    @Test
    fun theProfileUnfollowsFollowsAndBookmarks() {
        val profile = startSignedIn("bo", "bo-pass").openProfile("ana", "ana").requireView()
        // boFollowsAna asks the network whether pk 1 (ana) is among the followings of 2 (bo); the
        // unfollow button shows first because bo already follows her.
        fun boFollowsAna() = server.network.followingsOf(2L, 2L).any { it.pk == 1L }
        val unfollow = profile.findViewById<View>(R.id.unfollowButton)
        waitUntil { unfollow.visibility == View.VISIBLE }
        unfollow.performClick()
        // Waiting on both the server and the follow button makes the next tap land on a visible
        // button after the unfollow went through.
        waitUntil { !boFollowsAna() && profile.findViewById<View>(R.id.followButton).visibility == View.VISIBLE }
        profile.findViewById<View>(R.id.followButton).performClick()
        waitUntil { boFollowsAna() }

        val bookmark = profile.findViewById<View>(R.id.bookmarkButton)
        bookmark.performClick()
        // The same button toggles: the first tap makes ana the only favourite user, the second
        // leaves the list empty.
        waitUntil { EldeDorSDK.repository.getFavUsers().await().map { it.userMetadataModel?.userName } == listOf("ana") }
        bookmark.performClick()
        waitUntil { EldeDorSDK.repository.getFavUsers().await().isEmpty() }
        // The removal is stored, so a profile opened later shows ana unbookmarked.
        waitUntil { AppPreferences.get().getObject("BookmarkedUsers", Array<Long>::class.java, null)?.toList() == emptyList<Long>() }
    }

    @Test
    fun theTabsPageThroughPostsStoriesAndIgtvAndSelectedPostsDownload() {
        // Ana posted ten more photos a month ago: her 15 posts come in pages of 12.
        repeat(10) {
            // Each media is added under a lock on the network object; ids run from 200 to 209 and
            // ages from 30 days (it = 0) to 39 days (it = 9).
            synchronized(server.network) { server.network.medias.add(SocialNetwork.Media("20$it", 1L, "photo", SocialNetwork.now() - (30 + it) * SocialNetwork.DAY,
                "old $it", mutableSetOf(), mutableListOf(), emptyList(), 0, 0)) }
        }
        val main = startSignedIn("bo", "bo-pass")
        premium()
        val profile = main.openProfile("ana", "ana")
        val posts = profile.page(0)
        // The first page binds its last row, which asks for the next.
        posts.scrollToPosition(posts.adapter!!.itemCount - 1)
        // 15 is the first page of 12 plus the 3 left, so reaching 15 shows the second page loaded.
        waitUntil { posts.adapter!!.itemCount == 15 }
        // Back at the top, rows 0 and 1 are attached, which the taps below reach through
        // getChildAt.
        posts.scrollToPosition(0)
        // The download button turns taps on rows into a selection, so the two row taps pick two
        // posts and the page's download section stores them.
        profile.requireView().findViewById<View>(R.id.downloadButton).performClick()
        waitUntil { posts.getChildAt(1) != null }
        posts.getChildAt(0).performClick()
        posts.getChildAt(1).performClick()
        profile.pageFragments[0]!!.requireView().findViewById<View>(R.id.ll_section_download).performClick()
        val downloads = AppPreferences.db().downloadDao()
        waitUntil(20) { offMain { downloads.getAllPosts() }.size == 2 }
        // Each download's sourcePath is parsed as a URI that the test media store maps to a file;
        // the !! fails if a download has no file.
        val files = offMain { downloads.getAllPosts().flatMap { downloads.getPostWithDownloads(it.uid).downloads } }
            .map { mediaStore.fileOf(android.net.Uri.parse(it.sourcePath))!! }
        waitUntil(20) { files.all { it.length() > 0 } }

        // The stories page (1) must list 2 items and the IGTV page (2) one.
        assertEquals(2, profile.page(1).adapter!!.itemCount)
        assertEquals(1, profile.page(2).adapter!!.itemCount)
    }

    @Test
    fun aPostOpensWithItsCaptionAndAHighlightWithItsItems() {
        val profile = startSignedIn("bo", "bo-pass").openProfile("ana", "ana")
        profile.page(0).getChildAt(0).performClick()
        // The post opens as a new activity: the intent the tap started is launched here and
        // checked by class.
        val post = launch(nextStarted())
        assertEquals(PostViewActivity::class.java, post.javaClass)
        waitUntil { post.findViewById<TextView>(R.id.postUserName).text == "ana" }
        post.findViewById<View>(R.id.postCaptionButton).performClick()
        waitUntil { post.supportFragmentManager.findFragmentByTag("caption")?.view != null }
        val caption = post.supportFragmentManager.findFragmentByTag("caption")!!.requireView().findViewById<TextView>(R.id.txt_bs_content).text
        // The first row is ana's (owner 1) newest media that is not IGTV, so its caption is what
        // the sheet must show.
        val newest = server.network.medias.filter { it.owner == 1L && it.type != "igtv" }.maxByOrNull { it.takenAt }!!
        assertEquals(newest.caption, caption.toString())
        // Turning the phone keeps the caption in the sheet.
        post.recreate()
        waitUntil { post.isDestroyed }
        // recreate destroys this instance; the replacement is the only launched PostViewActivity
        // that is not destroyed.
        val turned = launched.map { it.get() }.single { it is PostViewActivity && !it.isDestroyed } as PostViewActivity
        waitUntil { turned.supportFragmentManager.findFragmentByTag("caption")?.view != null }
        assertEquals(newest.caption, turned.supportFragmentManager.findFragmentByTag("caption")!!.requireView().findViewById<TextView>(R.id.txt_bs_content).text.toString())

        // The profile's views stay in place while the post activity runs, so its highlights list
        // can still be tapped; the first highlight must hold 2 items.
        val highlights = profile.requireView().findViewById<RecyclerView>(R.id.highlightsList)
        waitUntil { highlights.getChildAt(0) != null }
        highlights.getChildAt(0).performClick()
        val highlight = launch(nextStarted())
        assertEquals(HighlightActivity::class.java, highlight.javaClass)
        val items = highlight.findViewById<RecyclerView>(R.id.highlight_list)
        waitUntil(20) { items.adapter?.itemCount == 2 }
    }

    @Test
    fun theHdProfilePhotoOpensAndDownloads() {
        val profile = startSignedIn("bo", "bo-pass").openProfile("ana", "ana")
        val show = profile.requireView().findViewById<View>(R.id.showPhotoButton)
        // The tap waits until the profile holds friendDetail, then opens the photo dialog, found
        // by tag among the profile's child fragments.
        waitUntil { profile.friendDetail != null }
        show.performClick()
        waitUntil { profile.childFragmentManager.findFragmentByTag("ShowProfilePhotoDialogFragment")?.view != null }
        profile.childFragmentManager.findFragmentByTag("ShowProfilePhotoDialogFragment")!!.requireView()
            .findViewById<View>(R.id.downloadButton).performClick()
        val downloads = AppPreferences.db().downloadDao()
        waitUntil(20) { offMain { downloads.getAllPosts() }.size == 1 }
        val stored = offMain { downloads.getPostWithDownloads(downloads.getAllPosts().first().uid) }
        // A download with no file yet counts as length 0, so the poll keeps waiting instead of
        // failing on null.
        waitUntil(20) { mediaStore.fileOf(android.net.Uri.parse(stored.downloads[0].sourcePath))?.length() ?: 0 > 0 }
    }
}
