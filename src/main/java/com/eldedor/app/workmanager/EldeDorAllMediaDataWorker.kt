/*
 * Runs as a foreground coroutine worker that fetches the current user's media data through the SDK
 * repository while an ongoing, low-importance notification is shown. On Android O and later it
 * first creates the "Job progress" channel, then promotes itself to the foreground and waits for
 * the batch fetch. Afterwards it removes a preference flag and, if no stored media is left with
 * lastUpdateDate 0, marks all media as done for that user. It returns success whenever the fetch
 * does not throw.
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
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class EldeDorAllMediaDataWorker(val appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {

    private val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The same id is used for the foreground info and for notify, so both refer to one
     * notification.
     */
    private val notificationId = 1700
    private val repository = EldeDorSDK.repository

    override suspend fun doWork(): Result = coroutineScope {
        val title1 = appContext.getString(R.string.followgofkapp_analytics_progress_notification_post)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        val notification = NotificationCompat.Builder(applicationContext, "Job progress").apply {
            setContentTitle("InsightHub Analyzer")
            setTicker("InsightHub Analyzer")
            setContentText(title1)
            setSmallIcon(R.mipmap.ic_launcher)
            setOngoing(true)
        }.build()
        val foregroundInfo = ForegroundInfo(notificationId, notification)
        setForeground(foregroundInfo)
        notificationManager.notify(notificationId, notification)

        // The fetch runs in the worker's scope and is awaited at once, so doWork suspends until it
        // ends and an exception from it ends the work.
        async {
            repository.getUserMediaDataWithThinkBatch(BaseActivity.currentUser?.userId)
        }.await()

        AppPreferences.get().remove("RunningTaskForUserFollowersAndFollowings")


        // A lastUpdateDate of 0 counts as not yet updated; one such item keeps the flag below
        // unset.
        val userMediaData = repository.getDbUserMedias().filter { it.lastUpdateDate==0L }
        if (userMediaData.isEmpty()){
            // With no current user the key is built from the text "null".
            AppPreferences.get().putBoolean("${BaseActivity.currentUser?.userId}_AllMediaIsWorked", true)
        }

        Result.success()
    }

    private fun createNotificationChannel() {
        // The channel is created only once; an existing channel with this id is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("Job progress") == null) {
            val channel = NotificationChannel(
                "Job progress",
                "ForegroundWorker",
                NotificationManager.IMPORTANCE_LOW
            )

            notificationManager.createNotificationChannel(channel)
        }
    }

}
