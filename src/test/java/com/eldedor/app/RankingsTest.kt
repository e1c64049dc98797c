package com.eldedor.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norrera.PurchaseDialogFragment
import com.android.billingclient.api.BillingClient
import com.eldedor.app.view.fragments.EngagementFragment
import com.eldedor.app.view.fragments.EngagementUserListFragment
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import app.statistics.await
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engagement rankings that home opens, behind premium as the code decides. */
@RunWith(RobolectricTestRunner::class)
class RankingsTest : AppTest() {

    private fun openMostLiked(premium: Boolean = false): Pair<androidx.fragment.app.FragmentActivity, EngagementFragment> {
        val main = startSignedIn()
        if (premium) {
            premium()
        }
        main.awaitFirstSync()
        main.findViewById<View>(R.id.engagementsCard).performClick()
        waitUntil { main.currentTab() is EngagementFragment && main.currentTab()!!.view != null }
        val engagement = main.currentTab() as EngagementFragment
        val menu = engagement.requireView().findViewById<RecyclerView>(R.id.menuRecyclerView)
        waitUntil { menu.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) != null }
        menu.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        return main to engagement
    }

    @Test
    fun withoutPremiumTheRankingOpensThePaywall() {
        val (_, engagement) = openMostLiked()
        waitUntil { engagement.childFragmentManager.findFragmentByTag("show") is PurchaseDialogFragment }
    }

    @Test
    fun mostLikedListsTheUsersAsTheQueryRanksThem() {
        val (main, _) = openMostLiked(premium = true)
        waitUntil { main.currentTab() is EngagementUserListFragment && main.currentTab()!!.view != null }
        @Suppress("UNCHECKED_CAST")
        val shown = main.currentTab()!!.requireArguments().getSerializable("userList") as List<EngagedUserWithMetadataModel>
        val ranked = EldeDorSDK.repository.getMostLikeUsers().await()
        assertTrue(shown.isNotEmpty())
        assertEquals(ranked.map { it.userMetadataModel.userName }, shown.map { it.userMetadataModel.userName })
    }
}
