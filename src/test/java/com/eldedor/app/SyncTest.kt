package com.eldedor.app

import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.TimeUnit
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

    @Test
    fun theMainFrameSchedulesThePeriodicWork() {
        startSignedIn()
        val work = WorkManagerImpl.getInstance(app)
        fun intervalOf(tag: String): Long? {
            waitUntil { work.getWorkInfosByTag(tag).get().isNotEmpty() }
            val id = work.getWorkInfosByTag(tag).get().single().id.toString()
            return work.workDatabase.workSpecDao().getWorkSpec(id)?.intervalDuration?.let { TimeUnit.MILLISECONDS.toMinutes(it) }
        }
        assertEquals(listOf(180L, 720L, 30L),
            listOf("TAG_SYNC_FRIENDSHIP_DATA", "TAG_SYNC_MEDIA_DATA", "TAG_CHECK_NOTIF_DATA").map { intervalOf(it) })
    }
}
