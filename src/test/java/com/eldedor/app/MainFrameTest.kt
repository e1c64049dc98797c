/*
 * Tests the main frame after sign-in: tab switching, settings entries, the privacy and terms
 * pages, the paywall and the rating dialog. Each is driven through views and checked in
 * preferences, the database, toasts or started intents. Several top-level helpers here are used by
 * the other test files. currentTab walks two levels of primary navigation fragments to the shown
 * tab, and openTab selects a bottom-navigation item and waits for its view. userListSheet and
 * tapMenuEntry wait until lists are populated, and click performs a preference by key. Screens
 * meant to survive recreation are checked by recreating the main activity and finding its
 * replacement through recreated.
 */
package com.eldedor.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.norrera.PrivacyPolicyDialog
import app.norrera.PurchaseDialogFragment
import app.norrera.UserListBottomSheet
import com.eldedor.app.models.SearchHistoryEntityModel
import com.eldedor.app.view.fragments.HomeNewFragment
import com.eldedor.app.view.fragments.SettingsFragment
import com.eldedor.app.view.fragments.StoriesFragment
import com.galvotra.insdk.database.offMain
import com.google.android.material.bottomnavigation.BottomNavigationView
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The fragment on screen in the selected tab. */
fun FragmentActivity.currentTab(): Fragment? =
    supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

/**
 * Setting selectedItemId selects the item as a tap would. The tab's fragment is returned once its
 * view exists.
 */
fun FragmentActivity.openTab(id: Int): Fragment {
    findViewById<BottomNavigationView>(R.id.followgofkapp_bottom_nav).selectedItemId = id
    waitUntil { currentTab()?.view != null }
    return currentTab()!!
}

/** The user list sheet that this screen shows, once it lists at least [rows] users. */
fun Fragment.userListSheet(rows: Int = 1): UserListBottomSheet {
    // A local function, so each poll looks the sheet up again. A missing sheet or adapter counts
    // as 0 rows until it appears.
    fun sheet() = childFragmentManager.findFragmentByTag("userList") as UserListBottomSheet?
    waitUntil { sheet()?.adapter?.itemCount ?: 0 >= rows }
    return sheet()!!
}

/** Taps entry [item] of group [group] in this screen's grouped menu [menuList], once the group is in view. */
fun Fragment.tapMenuEntry(menuList: Int, group: Int, item: Int) {
    val menu = requireView().findViewById<RecyclerView>(menuList)
    // Scrolls first, because findViewHolderForAdapterPosition returns null for a group that is not
    // laid out.
    menu.scrollToPosition(group)
    // Each group's holder has an inner list; item indexes that inner list's bound children.
    fun entry() = menu.findViewHolderForAdapterPosition(group)?.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(item)
    waitUntil { entry() != null }
    entry()!!.performClick()
}

/**
 * The !! fails the test at once if the key is not on this preference screen.
 */
fun PreferenceFragmentCompat.click(key: String) {
    findPreference<Preference>(key)!!.performClick()
}

/** The main frame once an account is signed in: its tabs, the settings and the paywall. */
@RunWith(RobolectricTestRunner::class)
class MainFrameTest : AppTest() {

    @Test
    fun theTabsShowHomeStoriesAndSettings() {
        val main = startSignedIn()
        assertTrue(main.currentTab() is HomeNewFragment)
        assertTrue(main.openTab(R.id.followgofkapp_nav_story) is StoriesFragment)
        assertTrue(main.openTab(R.id.followgofkapp_nav_settings) is SettingsFragment)
        // Returning to home after the other tabs shows home again.
        assertTrue(main.openTab(R.id.followgofkapp_nav_main) is HomeNewFragment)
    }

    @Test
    fun changingTheLanguageAfterThePaywallWasClosedRecreatesTheMainFrame() {
        val main = startSignedIn()
        val home = main.currentTab()!!
        // The closed container opens the paywall under the tag "show"; the test closes it before
        // changing the language.
        main.findViewById<View>(R.id.closedContainer).performClick()
        waitUntil { home.childFragmentManager.findFragmentByTag("show")?.view != null }
        home.childFragmentManager.findFragmentByTag("show")!!.requireView().findViewById<View>(R.id.ivClose).performClick()
        waitUntil { home.childFragmentManager.findFragmentByTag("show") == null }
        val settings = main.openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        val language = settings.findPreference<ListPreference>("applanguage")!!
        // callChangeListener runs the preference's change handling without saving the value; true
        // means the change was accepted.
        assertTrue(language.callChangeListener("tr"))
        // The change sets the default locale and the LanguageChange flag, and the recreated main
        // activity comes back on settings.
        assertEquals("tr", Locale.getDefault().language)
        assertTrue(AppPreferences.get().getBoolean("LanguageChange"))
        assertTrue(recreated(main).currentTab() is SettingsFragment)
    }

    @Test
    fun clearingTheSearchHistoryEmptiesIt() {
        val settings = startSignedIn().openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        val history = AppPreferences.db().searchHistoryDao()
        // A history row owned by user 1 is inserted directly, so there is something to clear.
        offMain { history.insert(SearchHistoryEntityModel().apply { ownerUserId = 1L; userId = 2L; userName = "bo" }) }
        settings.click("clear_search")
        // The toast marks that clearing has finished.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(0, offMain { history.getHistoryByOwner(1L) }.size)
    }

    @Test
    fun privacyAndTermsOpenTheirPages() {
        val main = startSignedIn()
        val settings = main.openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        // Each key must open a PrivacyPolicyDialog titled with its matching string. The dialog is
        // dismissed, and its view must be gone before the next key is clicked.
        for ((key, title) in listOf("privacy" to R.string.followgofkapp_purchase_dialog_privacy, "disclaimer" to R.string.followgofkapp_purchase_dialog_terms)) {
            settings.click(key)
            waitUntil { settings.childFragmentManager.fragments.any { it is PrivacyPolicyDialog && it.view != null } }
            // last() picks the newest dialog in case the previous one is still in the fragment
            // list.
            val page = settings.childFragmentManager.fragments.filterIsInstance<PrivacyPolicyDialog>().last()
            assertEquals(settings.getString(title), page.requireView().findViewById<TextView>(R.id.title).text)
            page.dismiss()
            waitUntil { page.view == null }
        }
        // Turning the phone keeps the privacy policy on its page.
        settings.click("privacy")
        waitUntil { settings.childFragmentManager.fragments.any { it is PrivacyPolicyDialog && it.view != null } }
        // After recreation, single() checks that the restored dialog appears once and still shows
        // the privacy page.
        main.recreate()
        val again = recreated(main).currentTab()!!
        waitUntil { again.childFragmentManager.fragments.any { it is PrivacyPolicyDialog && it.view != null } }
        val page = again.childFragmentManager.fragments.filterIsInstance<PrivacyPolicyDialog>().single()
        assertEquals(app.getString(R.string.followgofkapp_purchase_dialog_privacy), page.requireView().findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun thePaywallShowsThePlansAndAPurchaseStaysUnpaid() {
        val main = startSignedIn()
        val stories = main.openTab(R.id.followgofkapp_nav_story) as StoriesFragment
        val menu = stories.requireView().findViewById<RecyclerView>(R.id.menu_list)
        waitUntil { menu.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) != null }
        // Tapping the first entry of the first menu group opens the paywall.
        menu.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        waitUntil { stories.childFragmentManager.findFragmentByTag("show")?.view != null }
        val paywall = (stories.childFragmentManager.findFragmentByTag("show") as PurchaseDialogFragment).requireView()
        // The plan prices are checked only after the price layout turns visible.
        waitUntil { paywall.findViewById<View>(R.id.llPrices).visibility == View.VISIBLE }
        assertTrue(paywall.findViewById<TextView>(R.id.tvPlanPrice1).text.isNotEmpty())
        paywall.findViewById<View>(R.id.purchase).performClick()
        // Returns after one 50 ms looper step, which gives the purchase flow a moment to run.
        waitUntil(2) { true }
        // No purchase was granted to BillingClient, so the premium flag stays false.
        assertFalse(AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM"))
        // Turning the phone restores the paywall with its plan pages.
        main.recreate()
        val again = recreated(main).currentTab()!!
        waitUntil { again.childFragmentManager.findFragmentByTag("show")?.view != null }
        // The restored paywall's plan pages are its own child fragments, and each must get a view.
        val pages = again.childFragmentManager.findFragmentByTag("show")!!.childFragmentManager.fragments
        waitUntil { pages.isNotEmpty() && pages.all { it.view != null } }
    }

    @Test
    fun restoringAPurchaseFindsNoneAndStaysUnpaid() {
        val settings = startSignedIn().openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        settings.click("restore_purchase")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // AppTest's setup clears all purchases, so restoring finds none and shows the not-owned
        // message.
        assertEquals(settings.getString(R.string.followgofkapp_pref_purchase_not_owned), ShadowToast.getTextOfLatestToast())
        assertFalse(AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM"))
    }

    @Test
    fun aRatingWithACommentIsSentAndAGoodOneOpensTheStorePage() {
        val settings = startSignedIn().openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        settings.click("rateus")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Searches the dialog's view tree depth-first for the first view of the given type, so the
        // rating bar and comment field are found by type instead of by id.
        fun <T : View> find(view: View, type: Class<T>): T? = when {
            type.isInstance(view) -> type.cast(view)
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
            else -> null
        }
        val root = dialog.window!!.decorView
        find(root, android.widget.RatingBar::class.java)!!.rating = 5f
        find(root, android.widget.EditText::class.java)!!.setText("Clear charts")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait reads the stored feedback from documents["app_feedback"] under the key "1",
        // which is ana's user id.
        waitUntil { com.google.firebase.firestore.FirebaseFirestore.instance.documents["app_feedback"]?.get("1")?.get("comment") == "Clear charts" }
        // A five-star rating also starts an intent to the app's store page.
        assertEquals("market://details?id=com.eldedor.app", nextStarted().data.toString())
    }
}
