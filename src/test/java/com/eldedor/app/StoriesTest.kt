package com.eldedor.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.eldedor.app.view.fragments.StoryViewersFragment
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stories tab: your active stories with their view counts, and a story's viewers. */
@RunWith(RobolectricTestRunner::class)
class StoriesTest : AppTest() {

    @Test
    fun theActiveStoriesShowWithTheirViewCountsAndOpenTheirViewers() {
        val main = startSignedIn()
        main.awaitFirstSync()
        premium()
        val stories = main.openTab(R.id.followgofkapp_nav_story)
        val list = stories.requireView().findViewById<RecyclerView>(R.id.story_list)
        waitUntil { list.childCount == 2 }
        val counts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.viewerCount).text.toString() }
        assertEquals(setOf("6", "3"), counts.toSet())

        list.getChildAt(0).performClick()
        waitUntil { main.currentTab() is StoryViewersFragment && main.currentTab()!!.view != null }
        val viewers = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.followgofkapp_recycle_view)
        waitUntil(20) { viewers.adapter?.itemCount ?: 0 > 0 }
    }
}
