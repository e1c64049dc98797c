/*
 * A WorkManager worker that refreshes the current user's media through the SDK repository while
 * running in the foreground, with no time-based skip. It creates the "Job progress" channel when
 * needed and posts an ongoing notification with the same id 1700 and channel as
 * RefreshLastMediaWorkManager. It then awaits one repository batch call, clears the
 * "RunningTaskForMedia" flag and reports success or failure.
 */
package com.eldedor.app.workmanager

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
import core.AppPreferences

class RefreshMediaWorkManager(
    val appContext: Context,
    workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {

    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notificationId = 1700
    private val repository: IRepository = EldeDorSDK.getRepository()

    override suspend fun doWork(): Result = coroutineScope {
        val postProgressString =
            appContext.getString(R.string.followgofkapp_analytics_progress_notification_post)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel()
        }

        val notification = NotificationCompat.Builder(
            applicationContext,
            "Job progress"
        )
            .setContentTitle("EldeDor Analyzer")
            .setTicker("EldeDor Analyzer")
            .setContentText(postProgressString)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .build()
        val foregroundInfo =
            ForegroundInfo(notificationId, notification)
        // This is called before the repository work so the worker runs as foreground. On Android O
        // and later, the channel ensured above must already exist for this notification.
        setForeground(foregroundInfo)

        notificationManager.notify(notificationId, notification)


        val task = async {
            // A thrown exception becomes false after being recorded. The scope is not cancelled,
            // and the flag below is still cleared.
            try {
                val userId = BaseActivity.currentUser?.userId
                repository.getUserMediaDataBatch(userId)
                true
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                false
            }
        }
        val isSuccess = task.await()

        AppPreferences.get().remove("RunningTaskForMedia")

        // Result.failure() ends this work request without a WorkManager retry.
        return@coroutineScope if (isSuccess) Result.success() else {
            FirebaseCrashlytics.getInstance().log("RefreshMediaWorkManager, failed")
            Result.failure()
        }
    }

    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns early when the channel already exists. Otherwise it registers the channel
            // with low importance, so the progress notification makes no sound.
            if (notificationManager.getNotificationChannel("Job progress") != null) return
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "Job progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
    }

    companion object
}
