package com.eldedor.app

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The background sync that the main frame starts, and what it fills. */
@RunWith(RobolectricTestRunner::class)
class SyncTest : AppTest() {

    @Test
    fun theFirstSyncFillsTheDashboard() {
        val main = startSignedIn()
        val mutual = main.findViewById<TextView>(R.id.followingFollowCount)
        waitUntil(90) { mutual.text == "7" }
        assertEquals("12", main.findViewById<TextView>(R.id.followerNotFollowCount).text)
        assertEquals("6", main.findViewById<TextView>(R.id.followingNotFollowCount).text)
    }
}
