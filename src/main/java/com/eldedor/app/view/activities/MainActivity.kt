/*
 * Hosts the app's main screen: it wires bottom navigation, chooses at launch between a
 * store-update dialog and the normal start, and drives background data syncing through
 * WorkManager. On a normal start it may ask for a rating, checks Play for an in-app update,
 * schedules three periodic workers and calls startSyncWork. startSyncWork chains one-time workers
 * and stores each worker's UUID in AppPreferences under a "RunningTaskFor..." key. The companion's
 * observe helpers clear those keys when the work ends, so the keys act as shared "still running"
 * markers between launches. Results from the rating dialog come back through the overrides at the
 * end, which write feedback to Firestore.
 */
package com.eldedor.app.view.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.eldedor.app.R
import com.eldedor.app.view.fragments.StoriesFragment
import com.eldedor.app.workmanager.EldeDorCheckUserNotifsWorker
import com.eldedor.app.workmanager.EldeDorLikedFeedsWorker
import com.eldedor.app.workmanager.EldeDorTaggedFeedsWorker
import com.eldedor.app.workmanager.EldeDorUserFriendshipWorker
import com.eldedor.app.workmanager.EldeDorUserStatsWorker
import com.eldedor.app.workmanager.RefreshLastMediaWorkManager
import com.eldedor.app.workmanager.EldeDorAllMediaDataWorker
import com.eldedor.app.workmanager.RefreshMediaWorkManager
import com.eldedor.app.workmanager.RefreshStoriesWorkManager
import com.galvotra.insdk.EldeDorSDK
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import core.AppPreferences
import eventbus.Event
import eventbus.EventBus
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import navigation.NavHelper
import sa.b_2

/**
 * The activity hands itself to the rating dialog builder through a(this) and receives the results
 * through the overrides at the end of the class.
 */
class MainActivity : BaseActivity(), b_2 {

    /**
     * Helpers here take the activity as a parameter and are called from lambdas in the instance
     * methods. The three tag constants serve both as WorkManager tags and as unique periodic work
     * names.
     */
    companion object {
        private const val CHECK_NOTIF_TAG = "TAG_CHECK_NOTIF_DATA"
        private const val SYNC_FRIENDSHIP_TAG = "TAG_SYNC_FRIENDSHIP_DATA"
        private const val SYNC_MEDIA_TAG = "TAG_SYNC_MEDIA_DATA"
        private fun handleAppUpdateState(
            a: MainActivity,
            d: AppUpdateInfo
        ) {
            // compareTo on Int returns -1, 0 or 1 here, so the two tests together mean
            // stalenessDays >= requiredUpdateType (2). For example, 3 stale days gives 1 and
            // passes, while 1 stale day gives -1 and falls through to the next check. In Play
            // Core, updateAvailability 2 means an update is available.
            if (d.updateAvailability() == 2 && d.clientVersionStalenessDays() != null && (d.clientVersionStalenessDays()
                    ?.compareTo(a.requiredUpdateType) == 0 || d.clientVersionStalenessDays()?.compareTo(
                    a.requiredUpdateType
                ) == 1)
            ) {
                // Type 1 is Play Core's immediate flow. If it is not allowed, nothing returns here
                // and the flexible check below runs. Its threshold is 0, so any non-null staleness
                // passes it.
                if (d.isUpdateTypeAllowed(1)) {
                    // The listener is registered before the flow starts, so the downloaded state
                    // of a flexible update can bring up the restart snackbar.
                    a.appUpdateManager?.registerListener(a.installStateListener)
                    a.appUpdateManager?.startUpdateFlowForResult(d, 1, a, 210)
                    return
                }
            }
            // The threshold here is defaultUpdateType (0), so any known staleness qualifies. A
            // null staleness skips both branches.
            if (d.updateAvailability() == 2 && d.clientVersionStalenessDays() != null && (d.clientVersionStalenessDays()
                    ?.compareTo(a.defaultUpdateType) == 0 || d.clientVersionStalenessDays()?.compareTo(
                    a.defaultUpdateType
                ) == 1)
            ) {
                // Type 0 is the flexible flow, which downloads in the background while the app
                // stays usable. Both flows pass 210 as the request code.
                if (d.isUpdateTypeAllowed(0)) {
                    a.appUpdateManager?.registerListener(a.installStateListener)
                    a.appUpdateManager?.startUpdateFlowForResult(d, 0, a, 210)
                }
            }
        }

        /**
         * Runs for every "onNavChange" event. consume runs the block, which passes an empty lambda
         * to runCallback.
         */
        private fun handleNavChange(a: MainActivity, r: Event) {
            r.consume {
                a.runCallback {}
            }
        }

        /**
         * Runs on each onResume. Install status 11 is Play Core's DOWNLOADED, so a download that
         * finished while the activity was away still gets the restart snackbar. Availability 3
         * means an update flow was already started, so the immediate flow is resumed.
         */
        private fun onAppUpdateResumed(a: MainActivity, d: AppUpdateInfo) {
            if (d.installStatus() == 11) a.showUpdateSnackbar()
            if (d.updateAvailability() == 3) {
                a.appUpdateManager?.startUpdateFlowForResult(d, 1, a, 210)
            }
        }

        /**
         * Called when the Firestore write for feedback with a comment completes. The task t is not
         * read, so only the rating decides: 4 or 5 leads to rateApp, and lower ratings do nothing.
         */
        private fun onFeedbackSent(i: Int, a: MainActivity, t: Task<Void>) {
            if (i >= 4) {
                a.rateApp()
            }
        }

        /**
         * Same rule for ratings sent without a comment: rate >= 4 calls rateApp whatever the
         * outcome of the write.
         */
        private fun onRateSent(i: Int, a: MainActivity, t: Task<Void>) {
            if (i >= 4) {
                a.rateApp()
            }
        }

        /**
         * Installs the downloaded flexible update. Does nothing when onCreate never created a
         * manager.
         */
        private fun onRestartClicked(a: MainActivity, v: View) {
            a.appUpdateManager?.completeUpdate()
        }

        /**
         * Driven by the activity's loading LiveData. GONE is used rather than INVISIBLE, so the
         * hidden bar takes no layout space.
         */
        private fun setProgressVisible(a: MainActivity, b: Boolean) {
            if (b)
                a.findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                    View.VISIBLE
            else
                a.findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                    View.GONE
        }

        /**
         * ws is the list of WorkInfos for the tag. Only an empty list enqueues. A null list, or
         * any existing entry in any state, leaves the work alone, so REPLACE only matters when
         * nothing is there. The observer stays attached, so work that later drops out of the list
         * is enqueued again while the activity lives.
         */
        private fun enqueueFriendshipIfEmpty(
            a: MainActivity,
            w: PeriodicWorkRequest,
            ws: List<*>?
        ) {
            if (ws?.size == 0) WorkManager.getInstance(a)
                .enqueueUniquePeriodicWork(SYNC_FRIENDSHIP_TAG, ExistingPeriodicWorkPolicy.REPLACE, w)
        }

        /**
         * Same rule as enqueueFriendshipIfEmpty, for the media sync tag.
         */
        private fun enqueueMediaIfEmpty(a: MainActivity, w: PeriodicWorkRequest, ws: List<*>?) {
            if (ws?.size == 0) WorkManager.getInstance(a)
                .enqueueUniquePeriodicWork(SYNC_MEDIA_TAG, ExistingPeriodicWorkPolicy.REPLACE, w)
        }

        /**
         * Same rule, for the notification check tag.
         */
        private fun enqueueNotifIfEmpty(
            a: MainActivity,
            w: PeriodicWorkRequest,
            ws: List<*>?
        ) {
            if (ws?.size == 0) WorkManager.getInstance(a)
                .enqueueUniquePeriodicWork(CHECK_NOTIF_TAG, ExistingPeriodicWorkPolicy.REPLACE, w)
        }

        /**
         * Observer for the friendship worker. On success it clears the marker and stamps the time
         * that startSyncWork compares against followerRefreshIntervalAsMinute. On failure or
         * cancel only the marker is removed, so the old timestamp still looks stale and the next
         * startSyncWork tries again. A null WorkInfo or a state that has not ended changes
         * nothing.
         */
        private fun observeFollowersTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForFollowers")
                        AppPreferences.get().putLong(
                            "${currentUser?.userId}_EldeDor_Last_Success_FollowerTask",
                            Date().time
                        )
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForFollowers")
                    }
                }
                // Only failed or cancelled work is logged to Crashlytics, with the state name in
                // the message.
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForFollowers, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }

        /**
         * Observer for the stats worker, the last step in the chain. Either kind of ending clears
         * its marker and posts false to StoriesFragment.loadingState.
         */
        private fun observeStatsTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForStats")
                        StoriesFragment.loadingState.postValue(false)
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForStats")
                        StoriesFragment.loadingState.postValue(false)
                    }
                }
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForStats, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }

        /**
         * Observer for tagged feeds: success, failure and cancel all drop the marker, so
         * startSyncWork no longer finds a stored id for it.
         */
        private fun observeTaggedFeedsTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForTaggedFeeds")
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForTaggedFeeds")
                    }
                }
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForTaggedFeeds, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }

        /**
         * Observer for liked feeds, handled the same way as tagged feeds.
         */
        private fun observeLikedFeedsTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForLikedFeeds")
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForLikedFeeds")
                    }
                }
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForLikedFeeds, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }

        /**
         * Observer for media: any ending clears the media marker and writes the current time under
         * the key also written by observeFollowersTask.
         */
        private fun observeMediaTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForMedia")
                        AppPreferences.get().putLong(
                            "${currentUser?.userId}_EldeDor_Last_Success_FollowerTask",
                            Date().time
                        )
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForMedia")
                        AppPreferences.get().putLong(
                            "${currentUser?.userId}_EldeDor_Last_Success_FollowerTask",
                            Date().time
                        )
                    }
                }
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForMedia, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }

        /**
         * Observer for stories: any ending clears the story marker. It leaves the loading state
         * alone.
         */
        private fun observeStoryTask(i: WorkInfo?) {
            try {
                when {
                    i?.state == WorkInfo.State.SUCCEEDED -> {
                        AppPreferences.get().remove("RunningTaskForStory")
                    }
                    i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED -> {
                        AppPreferences.get().remove("RunningTaskForStory")
                    }
                }
                if (i?.state == WorkInfo.State.FAILED || i?.state == WorkInfo.State.CANCELLED) FirebaseCrashlytics.getInstance()
                    .log(
                        "RunningTaskForStory, ${i?.state}"
                    )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A getter, so loadingState is read again on every access rather than captured once.
     */
    private val currentLoadingState get() = loadingState

    /**
     * Builds a new dialog on each call and shows it. Called from onCreate when more than four days
     * have passed since login.
     */
    private fun askForRating() = buildRatingDialog().show()

    /**
     * Set by setupBottomNav. While it is null, onSupportNavigateUp returns false.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * handleAppUpdateState uses this as a staleness threshold in days for the flexible flow, not
     * as an update type.
     */
    private val defaultUpdateType = 0
    /**
     * The staleness threshold in days for the immediate flow, compared the same way.
     */
    private val requiredUpdateType = 2
    /**
     * Created only in onCreate's normal-start branch. After either update dialog it stays null, so
     * onResume and the RESTART action then do nothing.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Kept in a field so the same instance is registered each time. Status 11 is Play Core's
     * DOWNLOADED.
     */
    private val installStateListener: (InstallState) -> Unit = { s ->
        if (s.installStatus() == 11) {
            showUpdateSnackbar()
        }
    }


    /**
     * Hands Up navigation to the controller of the tab that is currently selected.
     */
    override fun onSupportNavigateUp(): Boolean =
        navControllerLiveData?.value?.navigateUp() ?: false

    /**
     * After recreation the bottom navigation is built here, once saved state is restored. onCreate
     * skips it whenever a bundle exists.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNav()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followgofkapp_activity_main)

        if (savedInstanceState == null) {
            setupBottomNav()
        }

        // Observed with this activity as lifecycle owner, so the progress bar only changes while
        // the activity is started.
        currentLoadingState.observe(this) { l ->
            setProgressVisible(this, l)
        }

        // Intiialize rating library
        var ratingDialog = buildRatingDialog()
        // Two separate dialog objects are built: e() is called on the first and i() on the second,
        // and neither is kept.
        ratingDialog?.e()
        ratingDialog = buildRatingDialog()
        ratingDialog?.i()

        //=============================================
        //Here we check if the user has to update the app or not
        val getVersionTypeAllowedForUpdate =
            AppPreferences.get().getInt("UPDATE_AVAILABLE_TYPE", 0)
        // Both preferences default to 0, which selects the else branch below.
        val updateAvailableVersion =
            AppPreferences.get().getInt("UPDATE_AVAILABLE_VERSION", 0)
        // Type 1 forces an update, type 2 offers one once per version, and anything else is a
        // normal start. For example, type 2 with UPDATE_WARNED already 5 and version 5 falls
        // through to the normal start.
        when {
            // Forced path: the only button clears the stored type, opens the store and finishes
            // the activity. No sync, update check or periodic work is started on this path.
            getVersionTypeAllowedForUpdate?.toInt() == 1 -> {
                showDialog(
                    getString(R.string.followgofkapp_force_update_message),
                    "UPDATE",
                    { s ->
                        AppPreferences.get()
                            .remove("UPDATE_AVAILABLE_TYPE")
                        val appPackageName: String =
                            packageName
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                        s.dismiss()
                        finish()
                    },
                    null,
                    null
                )
            }
            // The optional path runs only when the stored version differs from the last version
            // warned about, so each version is offered once.
            getVersionTypeAllowedForUpdate?.toInt() == 2 && AppPreferences.get()
                .getInt(
                    "UPDATE_WARNED",
                    0
                ) != updateAvailableVersion -> {
                // Recorded before the dialog shows, so leaving without choosing still counts as
                // warned.
                AppPreferences.get().putInt(
                    "UPDATE_WARNED",
                    updateAvailableVersion?.toInt() ?: 0
                )
                // Cleared up front, so the next launch takes the normal path unless the type is
                // written again.
                AppPreferences.get().remove("UPDATE_AVAILABLE_TYPE")
                showDialog(
                    getString(R.string.followgofkapp_update_message),
                    "UPDATE",
                    { s ->
                        val appPackageName: String =
                            packageName
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                        s.dismiss()
                        finish()
                    },
                    "NOT NOW",
                    { s ->
                        AppPreferences.get()
                            .remove("UPDATE_AVAILABLE_TYPE")
                        s.dismiss()
                        // Declining still syncs data, but this path never creates appUpdateManager
                        // or schedules the periodic workers.
                        startSyncWork()
                    })
            }
            else -> {

                //Here we check if the user must rate the app or not
                val lastDateInDate = AppPreferences.get().getLong(
                    "LoginDate",
                    System.currentTimeMillis()
                ) ?: System.currentTimeMillis()
                // When LoginDate is missing the default is now, so diff is about 0 and no rating
                // prompt appears.
                val diff: Long = System.currentTimeMillis() - lastDateInDate
                // Integer division counts whole days, so "more than four" means at least five. For
                // example, 4 days 23 hours gives 4 and no prompt, while 5 days gives 5 and the
                // dialog shows.
                if (diff / (24 * 60 * 60 * 1000) > 4)
                    askForRating()
                appUpdateManager =
                    AppUpdateManagerFactory.create(this)
                // Asynchronous: handleAppUpdateState runs when Play returns the info, possibly
                // after the lines below have run.
                appUpdateManager?.getAppUpdateInfo()?.addOnSuccessListener { a ->
                    handleAppUpdateState(this, a)
                }
                EventBus.observe("onNavChange", this) { r ->
                    handleNavChange(this, r)
                }

                AppPreferences.get()
                    .put("AppLastOpenTime", Date())
                // Both run on every normal start. The periodic requests are enqueued only when
                // none exist, while startSyncWork decides from stored timestamps and markers.
                scheduleBackgroundWork()
                startSyncWork()
                // The key is prefixed with the current user id, so each account has its own flag.
                AppPreferences.get()
                    .putBoolean("${currentUser?.userId}_IsAppFirstOpen", true)
            }
        }
    }

    /**
     * Returns a fresh instance on each call without showing it. The five label strings go in as
     * one list, and a(this) ends the chain with this activity.
     */
    private fun buildRatingDialog() = qa.a_2.a_3()
        .s(getString(R.string.followgofkapp_rating_submit))
        .n(getString(R.string.followgofkapp_rating_cancel))
        .o(getString(R.string.followgofkapp_rating_later))
        .q(
            listOf(
                getString(R.string.followgofkapp_rating_very_bad),
                getString(R.string.followgofkapp_rating_not_good),
                getString(R.string.followgofkapp_rating_quite_ok),
                getString(R.string.followgofkapp_rating_very_good),
                getString(R.string.followgofkapp_rating_excellent)
            )
        )
        .f(true)
        .x(getString(R.string.followgofkapp_rating_title))
        .i(getString(R.string.followgofkapp_rating_description))
        .v(R.color.followgofkapp_colorPrimary)
        .p(R.color.followgofkapp_black)
        .y(R.color.followgofkapp_black)
        .j(R.color.followgofkapp_black)
        .h(R.color.followgofkapp_black)
        .e(R.color.followgofkapp_grey_line)
        .k(R.color.followgofkapp_white)
        .l(getString(R.string.followgofkapp_rating_comment_hint))
        .m(R.color.followgofkapp_colorPrimary)
        .c(false)
        .d(false)
        .w(4)
        .b(1)
        .r(3)
        .u(2)
        .a(this)


    /**
     * Declares three periodic requests and enqueues each one only when no work carries its tag.
     * Each initial delay equals its period, so nothing runs at once: friendship waits 180 minutes,
     * media 720 and notifications 30.
     */
    private fun scheduleBackgroundWork() {
        // Background work constraints
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Its input data carries isPeriodic=true. Retries back off linearly from 10 seconds, so
        // the n-th retry waits about 10n seconds.
        val friendShipWorkerPeriodic = PeriodicWorkRequest.Builder(
            EldeDorUserFriendshipWorker::class.java,
            180, TimeUnit.MINUTES
        )
            .addTag(SYNC_FRIENDSHIP_TAG)
            .setConstraints(constraints)
            .setInitialDelay(180, TimeUnit.MINUTES)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000,
                TimeUnit.MILLISECONDS
            )
            .setInputData(Data.Builder().put("isPeriodic", true).build()).build()

        // The periodic media sync always uses RefreshLastMediaWorkManager, whereas startSyncWork
        // picks between the last-media and full-media workers.
        val mediaWorkerPeriodic = PeriodicWorkRequest.Builder(
            RefreshLastMediaWorkManager::class.java, 720, TimeUnit.MINUTES
        )
            .addTag(SYNC_MEDIA_TAG)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000,
                TimeUnit.MILLISECONDS
            )
            .setInitialDelay(720, TimeUnit.MINUTES)
            .setInputData(Data.Builder().put("isPeriodic", true).build()).build()

        // The only periodic request with neither the network constraint nor input data.
        val notifWorkerPeriodic = PeriodicWorkRequest.Builder(
            EldeDorCheckUserNotifsWorker::class.java, 30, TimeUnit.MINUTES
        )
            .addTag(CHECK_NOTIF_TAG)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000,
                TimeUnit.MILLISECONDS
            )
            .setInitialDelay(30, TimeUnit.MINUTES).build()

        // Enqueue each periodic work request when no work with its tag exists.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData(SYNC_FRIENDSHIP_TAG)
            .observe(this) {
                // Called on every emission for the tag, so it must do nothing when the work
                // already exists.
                enqueueFriendshipIfEmpty(this, friendShipWorkerPeriodic, it)
            }

        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData(SYNC_MEDIA_TAG)
            .observe(this) {
                enqueueMediaIfEmpty(this, mediaWorkerPeriodic, it)
            }

        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData(CHECK_NOTIF_TAG)
            .observe(this) {
                enqueueNotifIfEmpty(this, notifWorkerPeriodic, it)
            }
    }

    /**
     * Builds one back stack per navigation graph, in tab order main, story, settings, and passes
     * the launching intent along.
     */
    private fun setupBottomNav() {
        val bottomNav =
            findViewById<BottomNavigationView>(R.id.followgofkapp_bottom_nav)
        val navGraphIds = listOf(
            R.xml.followgofkapp_nav_main,
            R.xml.followgofkapp_nav_story,
            R.xml.followgofkapp_nav_settings
        )

        // Setup the bottom navigation view with a list of navigation graphs
        navControllerLiveData = NavHelper.setUp(
            bottomNav = bottomNav,
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.followgofkapp_nav_host_container,
            intent = intent
        )
    }

    /**
     * Public so both the install listener and onResume can reach it. Play callbacks can arrive
     * late, so the guard skips the snackbar on an activity that is finishing or destroyed.
     */
    fun showUpdateSnackbar() {
        if (!isFinishing and !isDestroyed) {
            val updateSnackbar = Snackbar.make(
                findViewById<View>(R.id.followgofkapp_activity_main_layout),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            // RESTART calls completeUpdate. LENGTH_INDEFINITE keeps the bar on screen until that
            // action or a dismissal.
            updateSnackbar.setAction(
                "RESTART"
            ) { restart ->
                onRestartClicked(this, restart)
            }
            updateSnackbar.show()
        }
    }

    /**
     * Reads the stored markers and timestamps to decide whether to enqueue the full chain, only a
     * story refresh, or nothing, then observes every task id it ends up with. Ids read from
     * preferences are observed too, so reopening the activity reattaches to work enqueued by an
     * earlier launch.
     */
    fun startSyncWork() {

        /**
         *  Check tasks have been processing in the background.
         */
        var userStatTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForStats",
                UUID::class.java,
                null
            )

        // Written by the friendship and media observers. It is 0 when never set, which makes the
        // interval test below pass.
        val eldeDorLastSuccessFollowerTask =
            AppPreferences.get().getLong(
                "${currentUser?.userId}_EldeDor_Last_Success_FollowerTask",
                0L
            ) ?: 0L

        // Defaults to 0, so with no stored time storyDiffTime is very large and a story refresh is
        // due.
        val lastLoadTimeForStory =
            AppPreferences.get().getLong(
                "RunningTaskForStory_${currentUser?.userId}_lastLoadTime",
                0L
            )
                ?: 0L

        // Read as a Date and turned into milliseconds. A missing value also gives 0, so the feeds
        // count as due.
        val lastLoadTimeForFeed =
            AppPreferences.get().get("RefreshLikedFeedsWorkManager_LastCompletedTime", Date::class.java, null)?.time
                ?: 0L


        // Worked example: a last success 200 minutes ago gives diffTime 200. With
        // followerRefreshIntervalAsMinute at 180 that is due; at 240 it is not.
        val diff = Date().time - eldeDorLastSuccessFollowerTask
        val diffTime = diff / (60 * 1000)
        val shouldStartFollowerWorker =
            diffTime > EldeDorSDK.followerRefreshIntervalAsMinute

        //If updating followers list is so late
        if (shouldStartFollowerWorker) {
            // A due refresh clears the follower and media markers, so a stale id from work that
            // never reported back cannot block the new chain.
            AppPreferences.get().remove("RunningTaskForFollowers")
            AppPreferences.get().remove("RunningTaskForMedia")
        }

        // Read after the possible removal above.
        var followerTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForFollowers",
                UUID::class.java,
                null
            )

        var mediaTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForMedia",
                UUID::class.java,
                null
            )

        // Same minute arithmetic as above, checked against storyRefreshIntervalAsMinute.
        val storyDiff = Date().time - lastLoadTimeForStory
        val storyDiffTime = storyDiff / (60 * 1000)
        val shouldStartStoryWorker =
            storyDiffTime > EldeDorSDK.storyRefreshIntervalAsMinute
        if (shouldStartStoryWorker) {
            AppPreferences.get().remove("RunningTaskForStory")
        }


        // Same arithmetic against likedFeedRefreshIntervalAsMinute. This one value decides for
        // both liked and tagged feeds.
        val likedFeedDiff = Date().time - lastLoadTimeForFeed
        val likedFeedDiffTime = likedFeedDiff / (60 * 1000)
        val shouldStartLikedFeedWorker =
            likedFeedDiffTime > EldeDorSDK.likedFeedRefreshIntervalAsMinute

        if (shouldStartLikedFeedWorker) {
            AppPreferences.get().remove("RunningTaskForLikedFeeds")
            AppPreferences.get().remove("RunningTaskForTaggedFeeds")
        }

        var storyTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForStory",
                UUID::class.java,
                null
            )

        var likedFeedTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForLikedFeeds",
                UUID::class.java,
                null
            )

        var taggedFeedTaskId: UUID? =
            AppPreferences.get().getObject(
                "RunningTaskForTaggedFeeds",
                UUID::class.java,
                null
            )

        // Background work constraints
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The full chain runs when the follower refresh is due and no follower or media id is
        // stored.
        if ((followerTaskId == null) && (mediaTaskId == null) &&
            shouldStartFollowerWorker
        ) {
            // Of its three tags, "AllWorkers" and "MainDataWorkers" are shared with other workers.
            // Only the last one is specific to this worker.
            val friendshipWorker = OneTimeWorkRequest.Builder(
                EldeDorUserFriendshipWorker::class.java
            )
                .setConstraints(constraints)
                .addTag("AllWorkers")
                .addTag("MainDataWorkers")
                .addTag("RunningTaskForUserFollowersAndFollowings")
                .build()

            // A per-user flag. While it is false, the full media worker is chosen and the
            // all-media worker is appended.
            val isProcessedAllMedia =
                AppPreferences.get()
                    .getBoolean("${currentUser?.userId}_AllMediaIsWorked", false)

            val lastMediaWorker = if (isProcessedAllMedia) OneTimeWorkRequest.Builder(
                RefreshLastMediaWorkManager::class.java
            ) else OneTimeWorkRequest.Builder(
                RefreshMediaWorkManager::class.java
            )

            val mediaWorker =
                lastMediaWorker
                    .setConstraints(constraints)
                    .addTag("AllWorkers")
                    .addTag("MainDataWorkers")
                    .addTag("RunningTaskForLastMediaKey")
                    .build()


            val storyWorker = OneTimeWorkRequest.Builder(
                RefreshStoriesWorkManager::class.java
            )
                .setConstraints(constraints)
                .addTag("AllWorkers")
                .addTag("MainDataWorkers")
                .addTag("RunningTaskForStory")
                .build()

            // The order is friendship, then media, then story, and each step starts only after the
            // previous one succeeds. In WorkManager, when a step fails or is cancelled, the steps
            // after it end the same way, which is why the observers also react to FAILED and
            // CANCELLED.
            var masterWorkRequest = WorkManager.getInstance(this)
                .beginWith(friendshipWorker)
                .then(mediaWorker)
                .then(storyWorker)
            // Until every media was read in full, the all-media pass follows and marks it, so later syncs read the last medias only.
            if (!isProcessedAllMedia) masterWorkRequest = masterWorkRequest.then(OneTimeWorkRequest.Builder(EldeDorAllMediaDataWorker::class.java).setConstraints(constraints).addTag("AllWorkers").build())

            // Liked and tagged feeds join the chain only when due.
            if (shouldStartLikedFeedWorker) {

                val likedFeedWorker =
                    OneTimeWorkRequest
                        .Builder(EldeDorLikedFeedsWorker::class.java)
                        .setConstraints(constraints)
                        .addTag("AllWorkers")
                        .addTag("OtherWorkers")
                        .addTag("RunningTaskForLikedFeeds")
                        .build()

                val taggedFeedWorker = OneTimeWorkRequest
                    .Builder(EldeDorTaggedFeedsWorker::class.java)
                    .setConstraints(constraints)
                    .addTag("AllWorkers")
                    .addTag("OtherWorkers")
                    .addTag("RunningTaskForTaggedFeeds")
                    .build()

                // Passing a list makes the two workers run side by side, and the next step waits
                // for both.
                masterWorkRequest = masterWorkRequest.then(
                    listOf(
                        likedFeedWorker, taggedFeedWorker
                    )
                )

                // The ids are stored before enqueue, so a relaunch can find and observe them.
                AppPreferences.get().putObject(
                    "RunningTaskForLikedFeeds",
                    likedFeedWorker.id
                )
                AppPreferences.get().putObject(
                    "RunningTaskForTaggedFeeds",
                    taggedFeedWorker.id
                )

                likedFeedTaskId = likedFeedWorker.id
                taggedFeedTaskId = taggedFeedWorker.id
            } else {
                taggedFeedTaskId = null
                likedFeedTaskId = null
            }

            // Has no task-specific tag. It is tracked only through the RunningTaskForStats id
            // stored below.
            val statsWorker = OneTimeWorkRequest
                .Builder(EldeDorUserStatsWorker::class.java)
                .setConstraints(constraints)
                .addTag("AllWorkers")
                .addTag("OtherWorkers")
                .build()


            // All four ids are saved before enqueue, and the observers clear each one as its task
            // ends.
            AppPreferences.get().putObject("RunningTaskForMedia", mediaWorker.id)
            AppPreferences.get()
                .putObject("RunningTaskForFollowers", friendshipWorker.id)
            AppPreferences.get().putObject("RunningTaskForStory", storyWorker.id)
            AppPreferences.get().putObject("RunningTaskForStats", statsWorker.id)

            // Stats is the final step, after the feeds when those were added.
            masterWorkRequest
                .then(statsWorker)
                .enqueue()

            // Turns the progress bar on through setProgressVisible.
            currentLoadingState.postValue(true)
            AppPreferences.get().putBoolean("ShouldNotifyDataProcessed", true)
            followerTaskId = friendshipWorker.id
            storyTaskId = storyWorker.id
            mediaTaskId = mediaWorker.id
            userStatTaskId = statsWorker.id

        } else if (shouldStartStoryWorker) {

            // The story-only path, used when the chain is not due but the story interval has
            // passed.
            val storyWorker = OneTimeWorkRequest.Builder(
                RefreshStoriesWorkManager::class.java
            )
                .setConstraints(constraints)
                .addTag("AllWorkers")
                .addTag("MainDataWorkers")
                .build()

            AppPreferences.get().putObject("RunningTaskForStory", storyWorker.id)
            // Unique work with REPLACE, so a story-only run still pending from before is cancelled
            // and replaced by this one.
            WorkManager.getInstance(this)
                .enqueueUniqueWork("OnlyStoryWorker", ExistingWorkPolicy.REPLACE, storyWorker)

            storyTaskId = storyWorker.id
        }

        // Each non-null id, new or read from preferences, gets an observer. All of them except the
        // story id first post true to the loading state.
        if (followerTaskId != null) {
            currentLoadingState.postValue(true)
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                followerTaskId
            ).observe(this) { i ->
                observeFollowersTask(i)
            }
        }

        if (mediaTaskId != null) {
            currentLoadingState.postValue(true)
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                mediaTaskId
            ).observe(this) { i ->
                observeMediaTask(i)
            }
        }

        if (storyTaskId != null) {
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                storyTaskId
            ).observe(this) { i ->
                observeStoryTask(i)
            }
        }

        if (likedFeedTaskId != null) {
            currentLoadingState.postValue(true)
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                likedFeedTaskId
            ).observe(this) { i ->
                observeLikedFeedsTask(i)
            }
        }

        if (taggedFeedTaskId != null) {
            currentLoadingState.postValue(true)
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                taggedFeedTaskId
            ).observe(this) { i ->
                observeTaggedFeedsTask(i)
            }
        }

        if (userStatTaskId != null) {
            currentLoadingState.postValue(true)
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(
                userStatTaskId
            ).observe(this) { i ->
                observeStatsTask(i)
            }
        }
    }

    /**
     * Empty bodies, so calls to g and h have no effect here.
     */
    override fun g() {

    }


    override fun h() {}

    /**
     * A rating without a comment. set replaces the whole document keyed by the user id, so a
     * user's later feedback overwrites the earlier entry.
     */
    override fun e(rate: Int) {
        val data = hashMapOf<String, Any?>()
        data["rate"] = rate
        data["userId"] = currentUser?.userId
        data["userName"] = currentUser?.userName
        firestore.collection("app_feedback")
            .document("${currentUser?.userId}").set(data)
            .addOnCompleteListener {
                onRateSent(rate, this, it)
            }
    }

    /**
     * Writes to the same document as e, now with the comment, replacing any earlier rating-only
     * entry.
     */
    override fun j(rate: Int, comment: String) {
        val data = hashMapOf<String, Any?>()
        data["comment"] = comment
        data["rate"] = rate
        data["userId"] = currentUser?.userId
        data["userName"] = currentUser?.userName

        firestore.collection("app_feedback")
            .document("${currentUser?.userId}").set(data)
            .addOnCompleteListener {
                onFeedbackSent(rate, this, it)
            }
    }

    /**
     * Checks the update state again on every resume, but only when onCreate created the manager.
     */
    override fun onResume() {
        super.onResume()
        appUpdateManager?.getAppUpdateInfo()?.let { a ->
            a.addOnSuccessListener { d ->
                onAppUpdateResumed(this, d)
            }
        }
    }
}
