/*
 * A WorkManager coroutine worker that refreshes the current user's stories while running in the
 * foreground with a low-importance progress notification. It creates the notification channel when
 * needed, promotes itself to foreground, then asks the SDK repository for a story batch inside an
 * async block that turns any exception into false. The "RunningTaskForStory" preference flag is
 * cleared whatever the outcome. A per-user last-load timestamp is stored only on success, and the
 * worker reports success or failure. The repository is fetched when the worker is constructed, so
 * EldeDorSDK.initSDK must already have run.
 */
package com.eldedor.app.workmanager

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.Date
import core.AppPreferences

class RefreshStoriesWorkManager
constructor(
    val appContext: Context,
    workParams: WorkerParameters
) :
    CoroutineWorker(appContext, workParams) {

    private val notificationManager: NotificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notificationId = 1702
    // EldeDorSDK.getRepository throws when initSDK has not run, which makes constructing this
    // worker fail.
    private val repository: IRepository = EldeDorSDK.getRepository()

    companion object {
        private const val CHANNEL_ID = "Job progress"
    }

    override suspend fun doWork() = coroutineScope {
        val progress =
            appContext.getString(R.string.followgofkapp_analytics_progress_notification_story)
        // Notification channels exist only on API 26+, and the channel must exist before the
        // notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        val notification =
            NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setContentTitle("EldeDor Analyzer")
                .setTicker("EldeDor Analyzer")
                .setContentText(progress)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build()

        // Runs the work as a foreground service so a long fetch is less likely to be stopped while
        // the app is in the background.
        setForeground(ForegroundInfo(notificationId, notification))

        notificationManager.notify(notificationId, notification)

        val asyncOperation =
            async {
                try {
                    // When no user is set, the userId passed on is null.
                    val model = BaseActivity.currentUser
                    repository.getUserStoriesBatch(model?.userId)
                    true
                } catch (ex: Exception) {
                    // Every exception is recorded and mapped to false, so the failure branch runs
                    // instead of the worker throwing.
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    return@async false
                }
            }
        val result = asyncOperation.await()
        // Cleared on both paths so the running flag does not remain set after a failed run.
        AppPreferences.get().remove("RunningTaskForStory")
        if (result) {
            val model = BaseActivity.currentUser
            // For userId 42 this gives "RunningTaskForStory_42_lastLoadTime"; with no current user
            // it becomes "RunningTaskForStory_null_lastLoadTime".
            val cacheKey = "RunningTaskForStory" + "_" + model?.userId + "_lastLoadTime"
            AppPreferences.get().putLong(cacheKey, Date().time)
            return@coroutineScope Result.success()
        } else {
            FirebaseCrashlytics.getInstance().log(
                "RefreshStoriesWorkManager, failed"
            )
            return@coroutineScope Result.failure()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Skips creation if a channel with this id already exists, so repeated runs reuse it.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID, "ForegroundWorker", NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
        }
    }
}
