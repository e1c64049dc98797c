package com.eldedor.app

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.eldedor.app.view.activities.SplashActivity
import com.eldedor.app.workmanager.EldeDorCheckUserNotifsWorker
import com.eldedor.app.workmanager.RefreshLastMediaWorkManager
import com.eldedor.app.workmanager.RefreshMediaWorkManager
import core.AppPreferences
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The background sync that the main frame starts, and what it fills. */
@RunWith(RobolectricTestRunner::class)
class SyncTest : AppTest() {

    @Test
    fun theFirstSyncFillsTheDashboard() {
        val main = startSignedIn()
        main.awaitFirstSync()
        assertEquals("12", main.findViewById<TextView>(R.id.followerNotFollowCount).text)
        assertEquals("6", main.findViewById<TextView>(R.id.followingNotFollowCount).text)
        // The header counts come from the profile; the blocked count is premium, so it shows "?".
        assertEquals("19" to "13", main.findViewById<TextView>(R.id.followersCount).text to main.findViewById<TextView>(R.id.followingCount).text)
        assertEquals("?", main.findViewById<TextView>(R.id.blockCount).text)
    }

    @Test
    fun theMainFrameSchedulesThePeriodicWork() {
        startSignedIn()
        // The implementation class is used for its work database, which holds each request's
        // interval.
        val work = WorkManagerImpl.getInstance(app)
        fun intervalOf(tag: String): Long? {
            // The main frame schedules its work asynchronously, so each tag is awaited first.
            waitUntil { work.getWorkInfosByTag(tag).get().isNotEmpty() }
            val id = work.getWorkInfosByTag(tag).get().single().id.toString()
            // Intervals are stored in milliseconds; in minutes they are 180, 720 and 30, that is 3
            // hours, 12 hours and half an hour.
            return work.workDatabase.workSpecDao().getWorkSpec(id)?.intervalDuration?.let { TimeUnit.MILLISECONDS.toMinutes(it) }
        }
        assertEquals(listOf(180L, 720L, 30L),
            listOf("TAG_SYNC_FRIENDSHIP_DATA", "TAG_SYNC_MEDIA_DATA", "TAG_CHECK_NOTIF_DATA").map { intervalOf(it) })
    }

    @Test
    fun aFollowerGainedBetweenStartsIsFoundByTheQuickRefresh() {
        val main = startSignedIn()
        main.awaitFirstSync()
        // All workers of the first start must be finished, so the second launch's refresh does not
        // overlap them.
        waitUntil(60) { WorkManager.getInstance(app).getWorkInfosByTag("AllWorkers").get().all { it.state.isFinished } }
        // User 21 follows account 1, taking the profile from 19 followers to 20.
        server.network.follow(21L, 1L)
        // The app is started again from the launcher; the profile counts one follower more than the last fetch.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash screen starts the next activity itself; that started intent is launched here.
        val again = launch(nextStarted())
        waitUntil(60) { again.findViewById<TextView>(R.id.newFollowerCount).text == "1" }
    }

    /** Runs the notification check once, as its periodic work does, and answers what it posted besides the sync's progress. */
    private fun checkNotifications(): List<android.app.Notification> {
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Clearing first keeps notifications from earlier runs out of the answer.
        notifications.cancelAll()
        val check = OneTimeWorkRequest.from(EldeDorCheckUserNotifsWorker::class.java)
        WorkManager.getInstance(app).enqueue(check)
        waitUntil(20) { WorkManager.getInstance(app).getWorkInfoById(check.id).get().state.isFinished }
        // Ongoing notifications, such as the sync's progress, are left out.
        return shadowOf(notifications).allNotifications
            .filter { it.flags and android.app.Notification.FLAG_ONGOING_EVENT == 0 }
    }

    @Test
    fun aRefreshAfterTheServerChangedRecordsItAndTheBackgroundCheckNotifies() {
        // The device's clock stands inside the notification hours, 10:00 to 22:00.
        val zone = TimeZone.getDefault()
        val utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        // The offset puts local time at 15:00: at 03 UTC it is ((15 - 3 + 36) % 24) - 12 = -12, so
        // GMT-12; at 20 UTC it is -5, so GMT-5.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(((15 - utcHour + 36) % 24) - 12)))
        // The registry cast lets the test drive the process between foreground and background.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        try {
            val main = startSignedIn()
            // Robolectric installs no manifest providers, so the process lifecycle moves as the system would move it.
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            premium()
            main.awaitFirstSync()
            // The profile viewers are premium; opening them marks them seen.
            main.findViewById<View>(R.id.newFollowerCard).performClick()
            val home = main.currentTab()!!
            // The sheet is dismissed so the dashboard can be tapped again.
            home.userListSheet().dismiss()

            // One follower leaves, one comes and one closes the account, and the follower interval has passed.
            server.network.unfollow(20L, 1L)
            server.network.follow(21L, 1L)
            server.network.deactivate(19L)
            // A zero last success time makes the follower task due on this refresh.
            AppPreferences.get().putLong("1_EldeDor_Last_Success_FollowerTask", 0L)
            main.pullToRefresh()
            // The closed account is lost as well.
            waitUntil(90) { main.findViewById<TextView>(R.id.unFollowerCount).text == "2" }
            // The first sync read every media in full, so this one reads the last medias only.
            val media = WorkManager.getInstance(app).getWorkInfosByTag("RunningTaskForLastMediaKey").get()
            assertEquals(listOf(RefreshMediaWorkManager::class.java.name, RefreshLastMediaWorkManager::class.java.name),
                media.map { it.tags.first { tag -> tag.endsWith("WorkManager") } }.sortedBy { it.length })
            assertEquals("1", main.findViewById<TextView>(R.id.closedFollowerCount).text)
            assertEquals("1", main.findViewById<TextView>(R.id.newFollowerCount).text)
            // The closed accounts are premium; their list shows the one that closed.
            main.findViewById<View>(R.id.closedContainer).performClick()
            val closed = home.userListSheet().adapter!!
            assertEquals(1, closed.itemCount)
            assertEquals(19L, closed.displayedUsers[0]!!.userMetadataModel.userId)

            // In the foreground the check stays quiet; in the background it tells of the loss.
            assertTrue(checkNotifications().isEmpty())
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            // Once stopped, exactly one notification besides progress must be posted.
            val posted = checkNotifications().single()
            assertEquals(app.getString(R.string.followgofkapp_notification_stopped_following_you_title),
                posted.extras.getString(android.app.Notification.EXTRA_TITLE))
            // Tapping the notification opens the splash screen.
            assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
        } finally {
            // Stopping and restoring the zone in any case keeps the process state and clock out of
            // later tests.
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            TimeZone.setDefault(zone)
        }
    }
}
