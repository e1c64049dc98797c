package com.eldedor.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.android.billingclient.api.BillingClient
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executors
import app.norrera.LoginDialogFragment
import app.statistics.StatisticsRepository
import com.eldedor.app.database.FollowerStatisticsDatabase
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.IntroActivity
import com.eldedor.app.view.activities.MainActivity
import com.eldedor.app.view.activities.SplashActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.InstaLibDatabase
import com.galvotra.insdk.database.offMain
import core.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import socialserver.SocialServer

/** Runs the main looper until [done] holds, as a device would while the user waits. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    // Each round idles the looper 50 ms of device time, so the default of 10 seconds gives 200
    // rounds and moves the device clock 10 s in all.
    repeat(seconds * 20) {
        // The device's clock moves on with the real one, so delayed work comes due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        if (done()) return
        // Real time for background threads and the server to get on; idling the looper alone runs
        // only main-thread work.
        Thread.sleep(50)
    }
    // Reached only when done never held in any round; the wait ends as a failed test.
    fail("timed out")
}

/** The next activity that the app started, once it has started one. */
fun nextStarted(): Intent {
    var next: Intent? = null
    // Robolectric removes the intent it answers from its queue, so each call sees a start only
    // once.
    waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** The activities that the test launched and the system still holds. */
val launched = ArrayList<ActivityController<Activity>>()

/** Launches the activity that [intent] names, as the system would; a start that clears the task ends the ones before it. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): FragmentActivity {
    // Each earlier activity is taken down only through the states it reached, so one already
    // stopped is not paused again.
    if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
        for (controller in launched) {
            val state = (controller.get() as FragmentActivity).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
            if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy()
        }
        // From here on only the new activity counts as live.
        launched.clear()
    }
    // setup runs create, start and resume, so the activity answered is already on screen.
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    launched.add(controller)
    return controller.get() as FragmentActivity
}

/** The app as the system starts it, on fresh storage, with the API answered by the stand-in server. */
open class AppTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped after
     * it.
     */
    val server = SocialServer().start()
    val app get() = RuntimeEnvironment.getApplication() as ReaportsApp
    lateinit var mediaStore: host.MediaStoreHost

    @Before
    fun freshApp() {
        // Set before app.onCreate below, so the address is in place when the app starts.
        System.setProperty(StatisticsRepository.API_ADDRESS, server.address)
        // Both database singletons are reset, so each test opens fresh databases rather than ones
        // left by an earlier test in the same process.
        for (db in listOf(InstaLibDatabase::class.java, FollowerStatisticsDatabase::class.java))
            db.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Static state survives between tests in one process and is reset here.
        BaseActivity.currentUser = null
        launched.clear()
        BillingClient.clearPurchases()
        // The device is online, on Wi-Fi.
        host.online(app)
        mediaStore = host.MediaStoreHost.install()
        // The system starts WorkManager from the manifest's start-up provider; here each test gets its own.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setMinimumLoggingLevel(android.util.Log.VERBOSE).build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true))
        // Called by hand, after all the resets above, so the app starts on the fresh state.
        app.onCreate()
    }

    /** The activity that replaced [old] once [old] was recreated: the system keeps it in old's place. */
    fun recreated(old: Activity): FragmentActivity {
        // Fails unless exactly one launched activity is still alive.
        waitUntil { old.isDestroyed }
        return launched.map { it.get() }.single { !it.isDestroyed } as FragmentActivity
    }

    @After
    fun stopServer() = server.stop()

    /** Premium, from a purchase that the test gives the billing stand-in and the app's billing finds. */
    fun premium() {
        // Granted before initialize, so billing's query finds the purchase.
        BillingClient.grantPurchase("premium_weekly")
        ReaportsApp.billingRespository.initialize {}
        // The stored premium flag is the sign that billing has handled the purchase.
        waitUntil { AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM") }
    }

    /** Waits until the first sync has filled home's dashboard from ana's data. */
    fun FragmentActivity.awaitFirstSync() = waitUntil(90) { findViewById<TextView>(R.id.followingFollowCount).text == "7" }

    /** Pulls home's dashboard down, as the user does to refresh it. */
    fun FragmentActivity.pullToRefresh() {
        // The pull gesture is not driven; the layout's private listener is called directly, as a
        // finished pull would.
        val swipe = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Fills the sign-in form of the intro screen and sends it; answers the form's view. */
    fun signInFromIntro(intro: FragmentActivity, user: String, password: String): View {
        intro.findViewById<Button>(R.id.introStartButton).performClick()
        // The login dialog builds its view after the click, so the form is looked up only once it
        // has one.
        waitUntil { intro.supportFragmentManager.findFragmentByTag("login")?.view != null }
        val form = (intro.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
        form.findViewById<EditText>(R.id.loginUserName).setText(user)
        form.findViewById<EditText>(R.id.loginPassword).setText(password)
        form.findViewById<Button>(R.id.loginButton).performClick()
        return form
    }

    /** Signs [user] in from a fresh start and opens the main frame, as a new user does. */
    fun startSignedIn(user: String = "ana", password: String = "ana-pass"): FragmentActivity {
        // Built directly rather than through launch, so it is not tracked in launched.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intro = launch(nextStarted())
        signInFromIntro(intro, user, password)
        // The start that follows a successful sign-in.
        return launch(nextStarted())
    }
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun aFreshStartGoesFromSplashToIntro() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(IntroActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun aWrongPasswordIsRefusedAndStoresNothing() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intro = launch(nextStarted())
        val form = signInFromIntro(intro, "ana", "nope")
        val error = form.findViewById<TextView>(R.id.loginError)
        waitUntil { error.visibility == View.VISIBLE }
        assertTrue(error.text.contains("password"))
        // A refused sign-in leaves the user table empty.
        assertEquals(0, offMain { EldeDorSDK.repository.getAllUsers() }.size)
    }

    @Test
    fun signingInLandsOnHomeWithTheAccount() {
        val main = startSignedIn()
        assertTrue(main is MainActivity)
        val stored = offMain { EldeDorSDK.repository.getDefaultAppUser() }
        // Ana's account is stored as the default with id 1.
        assertEquals("ana" to 1L, stored?.userName to stored?.userId)
        val name = main.findViewById<TextView>(R.id.username)
        waitUntil { name?.text == "ana" }
    }

    @Test
    fun aStartWithADefaultAccountGoesFromSplashToMain() {
        // Main is finished but ana stays stored as the default account, which the new splash
        // finds.
        startSignedIn().finish()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
    }
}
