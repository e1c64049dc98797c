/*
 * Pulls the latest follower changes for the current user when the input data says some are
 * pending, and may chain a notification check afterward. doWork reads "userDiffCount" and returns
 * success straight away when it is zero or missing. Otherwise it asks the repository for that many
 * recent changes. When ReaportsApp reports the app as not active, it enqueues
 * EldeDorCheckUserNotifsWorker. It then clears the "RunningTaskForFollowers" flag and maps the
 * repository's boolean to success, or to failure with a Crashlytics log.
 */
package com.eldedor.app.workmanager

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.eldedor.app.ReaportsApp
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class QuickFollowerRefreshWorkManager(appContext: Context, val workParams: WorkerParameters) : CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = EldeDorSDK.repository


    private fun enqueueCheckNotifWork() {

        // Linear backoff from 10 seconds means retries of that worker, if it asks for them, wait
        // 10 s, 20 s, 30 s and so on.
        val checkNotifRequest = OneTimeWorkRequest.Builder(EldeDorCheckUserNotifsWorker::class.java)
                .addTag("TAG_CHECK_NOTIF_DATA")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10 * 1000, TimeUnit.MILLISECONDS)
                .build()

        WorkManager.getInstance(applicationContext).enqueue(checkNotifRequest)
    }

    private fun isAppActive() : Boolean {

        var isAppActive = false

        // Active simply mirrors ReaportsApp.INSTANCE.currentState; false sends the notification
        // check to the background queue.
        if (ReaportsApp.INSTANCE.currentState) {

            isAppActive = true
        }
        return isAppActive
    }
    override suspend fun doWork(): Result = coroutineScope {

        // A missing key reads as 0, which takes the early branch without calling the repository or
        // clearing the flag.
        val userDiffCount = workParams.inputData.getInt("userDiffCount", 0)

        if (userDiffCount > 0) {
            val job = async {
                val currentUserModel = BaseActivity.currentUser
                val userId: Long? = currentUserModel?.userId

                // userId may be null here and is passed on unchanged.
                return@async repository.getLastFollowerChanges(userId, userDiffCount)
            }
            val response = job.await()


            // The notification check is queued whether or not the fetch succeeded.
            if (!isAppActive()) {
                enqueueCheckNotifWork()
            }

            val appPref = AppPreferences.get()
            // The flag is cleared before the result is judged, so it goes on both success and
            // failure, but not if the fetch threw.
            appPref.remove("RunningTaskForFollowers")


            return@coroutineScope if (response) {
                Result.success()
            } else {
                FirebaseCrashlytics.getInstance().log("QuickFollowerRefreshWorkManager, failed")
                Result.failure()
            }
        } else {
            return@coroutineScope Result.success()
        }
    }
}
