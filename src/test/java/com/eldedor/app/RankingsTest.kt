/*
 * Opens the engagement and media menus from home's cards and compares what the app lists with the
 * SDK repository's queries and the fake network's own data. openRanking signs ana in, grants
 * premium unless told not to, waits for the first sync and taps a menu entry by group and item,
 * answering the activity and the menu fragment so a test can come back to it. shownUsers reads the
 * users that the opened engagement list received in its arguments. Tests that need a second sync
 * repeat these steps by hand.
 */
package com.eldedor.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.norrera.PurchaseDialogFragment
import com.android.billingclient.api.BillingClient
import com.eldedor.app.view.fragments.EngagementFragment
import com.eldedor.app.view.fragments.EngagementUserListFragment
import com.eldedor.app.view.fragments.MediaListFragment
import com.galvotra.insdk.database.offMain
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import app.statistics.await
import core.AppPreferences
import org.junit.Assert.assertEquals
import socialserver.SocialNetwork
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The engagement and media rankings that home opens, behind premium as the code decides. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RankingsTest : AppTest() {

    /**
     * Signs ana in, syncs, and taps entry [item] of menu group [group] on the screen that home's [card] opens;
     * with [feedsCounted], only once the liked and tagged feed workers that close the first sync's chain are done.
     */
    private fun openRanking(card: Int, menuList: Int, group: Int, item: Int, premium: Boolean = true, feedsCounted: Boolean = false): Pair<FragmentActivity, Fragment> {
        val main = startSignedIn()
        if (premium) {
            premium()
        }
        // Rankings come from synced data, so the menu opens only after the first sync.
        main.awaitFirstSync()
        if (feedsCounted) {
            // Each feed worker stores its last completed time under
            // Refresh<name>FeedsWorkManager_LastCompletedTime; both keys being set marks the liked
            // and tagged feeds as done, with a longer limit of 60.
            waitUntil(60) { listOf("Liked", "Tagged").all { AppPreferences.get().get("Refresh${it}FeedsWorkManager_LastCompletedTime", java.util.Date::class.java, null) != null } }
        }
        main.findViewById<View>(card).performClick()
        // The menu is looked up in the current tab, so the tap waits until that tab has the given
        // list.
        waitUntil { main.currentTab()?.view?.findViewById<RecyclerView>(menuList) != null }
        val menu = main.currentTab()!!
        menu.tapMenuEntry(menuList, group, item)
        return main to menu
    }

    /** The users that the engagement list on screen shows, once it shows them. */
    private fun FragmentActivity.shownUsers(): List<EngagedUserWithMetadataModel> {
        waitUntil { currentTab() is EngagementUserListFragment && currentTab()!!.view != null }
        // The list screen gets its users as the serializable userList argument, so the test reads
        // exactly what the screen was given rather than counting rows.
        @Suppress("UNCHECKED_CAST")
        return currentTab()!!.requireArguments().getSerializable("userList") as List<EngagedUserWithMetadataModel>
    }

    @Test
    fun withoutPremiumTheRankingOpensThePaywall() {
        val (_, engagement) = openRanking(R.id.engagementsCard, R.id.menuRecyclerView, 0, 0, premium = false)
        // Without premium, the entry puts a purchase dialog tagged show into the engagement
        // fragment's child fragments.
        waitUntil { engagement.childFragmentManager.findFragmentByTag("show") is PurchaseDialogFragment }
    }

    @Test
    fun mostLikedListsTheUsersAsTheQueryRanksThem() {
        val (main, _) = openRanking(R.id.engagementsCard, R.id.menuRecyclerView, 0, 0)
        val shown = main.shownUsers()
        val ranked = EldeDorSDK.repository.getMostLikeUsers().await()
        assertTrue(shown.isNotEmpty())
        // Same names in the same order: the screen keeps the ranking query's order.
        assertEquals(ranked.map { it.userMetadataModel.userName }, shown.map { it.userMetadataModel.userName })
    }

    @Test
    fun likersWhoDoNotFollowAreListedAndFollowedFromTheList() {
        val (main, _) = openRanking(R.id.engagementsCard, R.id.menuRecyclerView, 2, 4)
        val shown = main.shownUsers().map { it.userMetadataModel.userId }
        val followers = server.network.followersOf(1L, 1L).map { it.pk }
        // Engaged users are the likers and commenters of ana's (1) media, minus ana herself; those
        // who do not follow her are expected, compared sorted since the list order is not checked
        // here.
        val engaged = server.network.medias.filter { it.owner == 1L }.flatMap { m -> m.likers + m.comments.map { it.user } }.toSet() - 1L
        assertEquals((engaged - followers.toSet()).sorted(), shown.filterNotNull().sorted())

        val rows = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.followgofkapp_userListRecyclerView)
        // Rows are matched to shown.size, so every listed user must be laid out.
        waitUntil { rows.childCount == shown.size }
        // Ana follows them back: a row unfollows one, and then follows them again.
        val row = rows.getChildAt(0)
        val name = row.findViewById<TextView>(R.id.user_item_username).text.toString()
        fun anaFollows() = server.network.followingsOf(1L, 1L).any { it.username == name }
        // Ana already follows this user, so the row's follow button unfollows.
        assertTrue(anaFollows())
        row.findViewById<View>(R.id.user_item_follow_button).performClick()
        waitUntil { !anaFollows() }
        // Once the unfollow went through, the row shows its following button, and tapping it
        // follows the user again.
        waitUntil { rows.getChildAt(0).findViewById<View>(R.id.user_item_following_button).visibility == View.VISIBLE }
        rows.getChildAt(0).findViewById<View>(R.id.user_item_following_button).performClick()
        waitUntil { anaFollows() }
    }

    @Test
    fun theFirstSyncListsTheUsersAnaLikesMostAndThoseWhoTaggedHer() {
        // Ana likes a second media of cy's, so cy leads the users she likes most.
        synchronized(server.network) { server.network.medias.add(SocialNetwork.Media("301", 3L, "photo", SocialNetwork.now() - SocialNetwork.DAY,
            "", mutableSetOf(1L), mutableListOf(), emptyList(), 0, 0)) }
        // Group 2, entry 2 with feedsCounted waits for the liked feed before the ranking opens.
        val (main, engagement) = openRanking(R.id.engagementsCard, R.id.menuRecyclerView, 2, 2, feedsCounted = true)
        // Counts ana's likes per owner of others' media; with the added media cy (3) has the most,
        // and the shown set must equal the owners she liked.
        val liked = server.network.medias.filter { 1L in it.likers && it.owner != 1L }.groupingBy { it.owner }.eachCount()
        val mostLiked = main.shownUsers().map { it.userMetadataModel.userId }
        assertEquals(3L, mostLiked[0])
        assertEquals(liked.keys, mostLiked.toSet())

        main.onBackPressedDispatcher.onBackPressed()
        // Back returns to the same engagement fragment, so the next entry is tapped without
        // another sync.
        waitUntil { main.currentTab() === engagement }
        engagement.tapMenuEntry(R.id.menuRecyclerView, 2, 5)
        // Owners of media that tag ana, compared as a set.
        val tagged = server.network.medias.filter { 1L in it.tagged }.map { it.owner }.toSet()
        assertEquals(tagged, main.shownUsers().map { it.userMetadataModel.userId }.toSet())
    }

    @Test
    fun aLikeTakenBackShowsItsUserAfterTheNextSync() {
        val main = startSignedIn()
        premium()
        main.awaitFirstSync()
        val media = server.network.medias.first { it.owner == 1L && it.likers.isNotEmpty() }
        val liker = media.likers.first()
        // A liker of one of ana's media takes the like back; zeroing the follower task's stored
        // last success time before pullToRefresh keeps that refresh from counting as soon after
        // the last one.
        server.network.like(liker, media.id, false)
        AppPreferences.get().putLong("1_EldeDor_Last_Success_FollowerTask", 0L)
        main.pullToRefresh()
        waitUntil(60) { EldeDorSDK.repository.getUsersDeleteLike().await().isNotEmpty() }

        main.findViewById<View>(R.id.engagementsCard).performClick()
        waitUntil { main.currentTab() is EngagementFragment && main.currentTab()!!.view != null }
        // The removed likes are the last group, below the others.
        main.currentTab()!!.tapMenuEntry(R.id.menuRecyclerView, 3, 0)
        // Only the liker who took the like back is listed.
        assertEquals(listOf(liker), main.shownUsers().map { it.userMetadataModel.userId })
    }

    @Test
    fun mediaRankingsShowTheSyncedMediasInOrderAndOpenThePost() {
        // The media card opens the media menu; group 0, entry 0 lists the most liked.
        val (main, media) = openRanking(R.id.mediaContainer, R.id.menu_list, 0, 0)
        fun shown(count: Int): List<View> {
            waitUntil { main.currentTab() is MediaListFragment && main.currentTab()!!.view != null }
            val list = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.media_list)
            waitUntil { list.childCount == count }
            return (0 until count).map { list.getChildAt(it) }
        }
        // Deleted medias are left out of the expected rows.
        val synced = offMain { EldeDorSDK.repository.getDbUserMedias() }.filter { !it.isDeleted }
        val mostLiked = shown(synced.size)
        // Like counts are compared as text, sorted by their number from high to low, one row per
        // synced media.
        assertEquals(synced.map { it.likeCount.toString() }.sortedByDescending { it.toInt() },
            mostLiked.map { it.findViewById<TextView>(R.id.likeCount).text.toString() })

        mostLiked[0].performClick()
        val post = launch(nextStarted())
        waitUntil { post.findViewById<TextView>(R.id.postUserName).text == "ana" }

        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.currentTab() === media }
        // Group 1, entry 1 is the least commented list, which shows counts from low to high.
        media.tapMenuEntry(R.id.menu_list, 1, 1)
        // The least commented leave out the medias with no comment, as their query does.
        val commented = synced.mapNotNull { it.commentCount }.filter { it > 0 }
        assertEquals(commented.sorted().map { it.toString() },
            shown(commented.size).map { it.findViewById<TextView>(R.id.commentCount).text.toString() })
    }
}
