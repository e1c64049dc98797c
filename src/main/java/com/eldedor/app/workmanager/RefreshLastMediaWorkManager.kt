/*
 * A WorkManager worker that refreshes the current user's latest media through the SDK repository,
 * unless a per-user timestamp in AppPreferences shows a run within the last hour. When it
 * proceeds, it ensures the "Job progress" channel exists and promotes itself to foreground with an
 * ongoing notification. It then awaits one repository batch call, clears a running-task flag and
 * maps the outcome to success or failure.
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
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class RefreshLastMediaWorkManager(
    val appContext: Context,
    workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {

    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notificationId = 1700
    private val repository: IRepository = EldeDorSDK.getRepository()

    override suspend fun doWork(): Result = coroutineScope {
        // The key embeds the current user's id, so each user is throttled separately. With no
        // user, the template yields "null_LastSuccessLastMediaTask". A missing value reads as 0,
        // which makes the gap huge and forces a run.
        val mediaTaskTimeLong = AppPreferences.get()
            .getLong("${BaseActivity.currentUser?.userId}_LastSuccessLastMediaTask", 0L)
        // Skip the refresh if the last successful run was within the past hour
        if (mediaTaskTimeLong != null) {
            val currentTime = Date().time
            // Integer division floors to whole minutes. A stored time 60 min 59 s ago gives 60 and
            // is still skipped, while 61 minutes runs.
            val differenceMinutes = (currentTime - mediaTaskTimeLong) / 60_000
            if (differenceMinutes <= 60) {
                return@coroutineScope Result.success()
            }
        }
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
        // This must run before the long repository call so the system treats the work as
        // foreground. On Android O and later, the channel ensured above has to exist first.
        setForeground(foregroundInfo)

        notificationManager.notify(notificationId, notification)

        val task = async {
            // Exceptions are caught here and turned into false. A repository failure is therefore
            // recorded in Crashlytics instead of cancelling the surrounding coroutineScope.
            try {
                val userId = BaseActivity.currentUser?.userId
                repository.getUserLastMediasDataBatch(userId)
                true
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                false
            }
        }

        val isSuccess = task.await()

        // The flag is cleared after either outcome, before the result is returned.
        AppPreferences.get().remove(RUNNING_TASK_LAST_MEDIA_KEY)

        return@coroutineScope if (isSuccess) Result.success() else {
            FirebaseCrashlytics.getInstance().log("RunningTaskForLastMediaKey, failed")
            Result.failure()
        }
    }

    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns early when the channel is already registered. Otherwise it is created with
            // low importance, so the ongoing notification makes no sound.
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

    companion object {
        private const val RUNNING_TASK_LAST_MEDIA_KEY = "RunningTaskForLastMediaKey"
    }

}
