/*
 * Drives the signed-in app through account management, home's user lists and the story tray, using
 * AppTest's start-up and helpers against the local SocialServer. Tests act only as a user would,
 * by tapping views and filling forms. They then wait with waitUntil until the views, the stored
 * app users or the server's follow graph show the result. The account sheet opens from home's add
 * button under the fragment tag "userChange". In it, the last row adds an account, and tapping an
 * account's row or its delete control switches to that account or logs it out. Either action
 * starts a new main activity, which tests pick up through nextStarted and launch.
 */
package com.eldedor.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.norrera.AppUserAddBottomSheetDialog
import com.android.billingclient.api.BillingClient
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.MainActivity
import com.eldedor.app.view.activities.SplashActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.offMain
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Signing in, switching and logging out accounts, and the user lists that home opens. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest : AppTest() {

    /**
     * Waits twice: first for the sheet's view to exist, then for its list to have an adapter and
     * at least one bound row.
     */
    private fun FragmentActivity.accountSheet(): RecyclerView {
        val home = currentTab()!!
        home.requireView().findViewById<View>(R.id.add).performClick()
        waitUntil { home.childFragmentManager.findFragmentByTag("userChange")?.view != null }
        val rows = (home.childFragmentManager.findFragmentByTag("userChange") as AppUserAddBottomSheetDialog)
            .requireView().findViewById<RecyclerView>(R.id.appUsersRecyclerView)
        waitUntil { rows.adapter != null && rows.childCount > 0 }
        return rows
    }

    @Test
    fun aSecondAccountIsAddedAfterThePaywallThenSwitchedAndLoggedOut() {
        val main = startSignedIn()
        val rows = main.accountSheet()
        val home = main.currentTab()!!
        // Without premium, adding an account opens the paywall; the user closes it and buys premium.
        rows.getChildAt(rows.childCount - 1).performClick()
        // The paywall opens as a child of the account sheet under the tag "show", so it is looked
        // up in the sheet's fragment manager, not home's.
        val sheet = home.childFragmentManager.findFragmentByTag("userChange") as AppUserAddBottomSheetDialog
        waitUntil { sheet.childFragmentManager.findFragmentByTag("show")?.view != null }
        sheet.childFragmentManager.findFragmentByTag("show")!!.requireView().findViewById<View>(R.id.ivClose).performClick()
        waitUntil { sheet.childFragmentManager.findFragmentByTag("show") == null }
        premium()
        // With premium granted, the same last row now opens the login form, tagged "login" in
        // home's fragment manager.
        rows.getChildAt(rows.childCount - 1).performClick()
        waitUntil { home.childFragmentManager.findFragmentByTag("login")?.view != null }
        val form = home.childFragmentManager.findFragmentByTag("login")!!.requireView()
        form.findViewById<TextView>(R.id.loginUserName).text = "bo"
        form.findViewById<TextView>(R.id.loginPassword).text = "bo-pass"
        form.findViewById<View>(R.id.loginButton).performClick()
        // Waits on BaseActivity.currentUser rather than the views, because the main activity is
        // recreated after bo signs in.
        waitUntil { BaseActivity.currentUser?.userName == "bo" }
        val withBo = recreated(main)
        waitUntil { withBo.findViewById<TextView>(R.id.username)?.text == "bo" }
        // ana is stored first, and row 0 of the sheet is the one that switches back to her.
        assertEquals(listOf("ana", "bo"), offMain { EldeDorSDK.repository.getAllUsers() }.map { it.userName })

        // Switch back to ana: the main frame restarts with her account.
        withBo.accountSheet().getChildAt(0).performClick()
        // Switching starts a new main activity instead of recreating this one, so it is taken from
        // nextStarted and launched.
        val asAna = launch(nextStarted())
        waitUntil { asAna.findViewById<TextView>(R.id.username)?.text == "ana" }
        assertEquals("ana", offMain { EldeDorSDK.repository.getDefaultAppUser() }?.userName)

        // Log ana out: the main frame restarts on bo, its header asked for with bo's session.
        asAna.accountSheet().getChildAt(0).findViewById<View>(R.id.appUserDelete).performClick()
        // Deleting ana leaves bo as the only stored account, and the new main activity runs with
        // bo as current user.
        val left = launch(nextStarted())
        waitUntil { left.findViewById<TextView>(R.id.username)?.text == "bo" }
        assertEquals("bo", BaseActivity.currentUser?.userName)
        assertEquals(listOf("bo"), offMain { EldeDorSDK.repository.getAllUsers() }.map { it.userName })

        // Log bo out too: the start leads to the intro screen, where ana signs in again.
        left.accountSheet().getChildAt(0).findViewById<View>(R.id.appUserDelete).performClick()
        // With no account left, the app starts the splash activity and currentUser is null. The
        // splash is then built by hand and leads to the intro, where ana signs in again.
        assertEquals(SplashActivity::class.java.name, nextStarted().component?.className)
        assertEquals(null, BaseActivity.currentUser)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intro = launch(nextStarted())
        signInFromIntro(intro, "ana", "ana-pass")
        val again = launch(nextStarted())
        waitUntil { again.findViewById<TextView>(R.id.username)?.text == "ana" }
    }

    @Test
    fun aCardOpensItsListWhichFiltersAndUnfollows() {
        val main = startSignedIn()
        // The followers card is tapped only after the first sync has filled the dashboard.
        main.awaitFirstSync()
        main.findViewById<View>(R.id.followersCard).performClick()
        val home = main.currentTab()!!
        val sheet = home.userListSheet(1)
        val adapter = sheet.adapter!!
        val first = adapter.displayedUsers[0]!!.userMetadataModel
        // Typing the first user's full name must narrow the list to exactly one row.
        sheet.requireView().findViewById<TextView>(R.id.searchEditText).text = first.userName
        waitUntil { adapter.itemCount == 1 }
        val row = sheet.requireView().findViewById<RecyclerView>(R.id.followgofkapp_userListRecyclerView).getChildAt(0)
        // Ana already follows this user, so the row's button unfollows. The wait then polls ana's
        // followings on the server until the user's pk is gone.
        row.findViewById<View>(R.id.user_item_follow_button).performClick()
        waitUntil { server.network.followingsOf(1L, 1L).none { it.pk == first.userId } }
        assertTrue(server.network.followingsOf(1L, 1L).none { it.pk == first.userId })
    }

    @Test
    fun batchModeUnfollowsTheSelectedUsers() {
        val main = startSignedIn()
        // Premium is granted before the sync and before batch mode is opened.
        premium()
        main.awaitFirstSync()
        main.findViewById<View>(R.id.followersCard).performClick()
        val home = main.currentTab()!!
        // Waits for at least two rows, since two users are selected below.
        val sheet = home.userListSheet(2)
        sheet.requireView().findViewById<View>(R.id.batchModeButton).performClick()
        waitUntil { sheet.requireView().findViewById<View>(R.id.batchActionsLayout).visibility == View.VISIBLE }
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.followgofkapp_userListRecyclerView)
        waitUntil { rows.childCount > 1 }
        rows.getChildAt(0).performClick()
        rows.getChildAt(1).performClick()
        // The selection is read from the adapter rather than from the views.
        val picked = sheet.adapter!!.currentSelectedItems.map { it.userMetadataModel.userId }
        assertEquals(2, picked.size)
        sheet.requireView().findViewById<View>(R.id.unfollowSelectedButton).performClick()
        // Allows 20 seconds for every picked user to leave ana's followings on the server.
        waitUntil(20) { server.network.followingsOf(1L, 1L).none { it.pk in picked } }
    }
}

/** The story tray of home, and the story viewer it opens. */
@RunWith(RobolectricTestRunner::class)
class StoryTrayTest : AppTest() {

    @Test
    fun theTrayOpensTheViewerWhichStepsThroughTheStories() {
        val main = startSignedIn()
        val tray = main.findViewById<RecyclerView>(R.id.storiesRecycler)
        waitUntil { tray.childCount > 0 }
        // Finds bo's tray entry by its username text among the rows currently bound.
        val bo = (0 until tray.childCount).map { tray.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.storyUsername).text == "bo" }
        bo.performClick()
        val viewer = launch(nextStarted()) as com.eldedor.app.storyviewer.StoryViewActivity
        assertEquals("bo", viewer.findViewById<TextView>(R.id.usernameView).text)
        val bars = viewer.findViewById<com.eldedor.app.storyviewer.StoriesProgressView>(R.id.storiesProgress)
        // One progress bar per story: bo has two.
        assertEquals(2, bars.childCount)
        // The first bar reaching 100 while the second has started shows that the viewer moves on
        // to the next story by itself.
        waitUntil(15) { bars.getProgressBar(0).progress == 100 && bars.getProgressBar(1).progress > 0 }
    }
}
