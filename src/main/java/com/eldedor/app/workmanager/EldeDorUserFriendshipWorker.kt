/*
 * Refreshes the signed-in user's followers and followings in the background through the SDK
 * repository, no more often than the SDK's refresh interval. doWork returns success early when
 * there is no current user or when the per-user last-success timestamp in AppPreferences is recent
 * enough. Otherwise it promotes itself to a foreground worker with an ongoing notification, checks
 * connectivity and runs the batch fetch. Afterwards it may enqueue the notification-check worker,
 * clears the running-task flag and saves a new timestamp only if the fetch succeeded.
 */
package com.eldedor.app.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.InetAddress
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class EldeDorUserFriendshipWorker(appContext: Context, workParams: WorkerParameters) :
        CoroutineWorker(appContext, workParams) {

    override suspend fun doWork(): Result = coroutineScope {
        if (BaseActivity.currentUser == null) {
            return@coroutineScope Result.success()
        }

        // The key holds the user id, so each user has their own timestamp; the default 0 means no
        // recorded success, which makes the elapsed time huge and lets the refresh run.
        val lastDate = AppPreferences.get().getLong("${BaseActivity.currentUser?.userId}_EldeDor_Last_Success_FollowerTask", 0L)

        lastDate?.apply {
            val nowDate = Date()
            // Whole minutes since the last success, using integer division: for example, 90,000 ms
            // ago gives 1, so with an interval of 5 the worker skips the fetch.
            val diff = (nowDate.time - lastDate) / (1000 * 60)

            if (diff <= EldeDorSDK.followerRefreshIntervalAsMinute) {
                return@coroutineScope Result.success()
            }
        }

        val message = context.getString(R.string.followgofkapp_analytics_progress_notification_follower)

        // Notification channels exist only from API 26, and the builder below posts to CHANNEL_ID,
        // so the channel must be created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setContentTitle("EldeDor Analyzer")
                .setSubText("EldeDor Analyzer")
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
        val notification = notificationBuilder.build()

        // Runs the worker in the foreground before the long fetch starts and posts the same
        // notification under the shared id, so later posts with that id replace it.
        setForeground(ForegroundInfo(notificationId, notification))
        notificationManager.notify(notificationId, notification)

        // When no usable network is detected the block yields false, which goes down the failure
        // branch below just like a failed fetch.
        val deferredOperation = async {
            // No Internet Connection => Return Not Success
            if (!isInternetReachable()) {
                return@async false
            }

            repository.getUserFollowersAndFollowingsBatch(BaseActivity.currentUser?.userId)
        }

        val result = deferredOperation.await()

        // ReaportsApp's currentState is read as "app is in the foreground"; the notification-check
        // work is queued only when it is false.
        if (!isAppInForeground()) {
            enqueueOneTimeWork()
        }

        // The running-task flag is removed whether the fetch succeeded or not.
        AppPreferences.get().remove("RunningTaskForFollowers")

        if (result) {
            AppPreferences.get().putLong("${BaseActivity.currentUser?.userId}_EldeDor_Last_Success_FollowerTask",
                    Date().time)
            Result.success()
        } else {
            // Result.failure() tells WorkManager not to retry this request, and the timestamp
            // stays unchanged, so the next run tries the refresh again.
            FirebaseCrashlytics.getInstance().log("RefreshUserFriendshipWorkManager, failed")
            Result.failure()
        }
    }

    private fun isAppInForeground(): Boolean {
        return ReaportsApp.INSTANCE.currentState
    }

    /**
     * Two stages: a transport check first, then a DNS lookup, since having a network does not mean
     * it reaches the internet; any exception from the lookup counts as unreachable.
     */
    fun isInternetReachable(): Boolean {
        if (hasInternetConnection()) {
            return try {
                val ipAddr = InetAddress.getByName("google.com")
                !ipAddr.equals("")
            } catch (ex: Exception) {
                false
            }

        } else {
            return false
        }
    }

    private fun hasInternetConnection(): Boolean {
        val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Returns true if connected on WIFI/Cellular/VPN
        // This means there's connection, however that doesn't mean there's actually internet available. So, we will use InetAddress to determine actual Internet connectivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 only Wi-Fi, cellular or VPN transports on the active network count; a
            // missing network or missing capabilities returns false.
            val network = connectivityManager.activeNetwork ?: return false
            val activeNetwork = connectivityManager.getNetworkCapabilities(network) ?: return false
            return when {
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                else -> false
            }
        } else {
            // Below API 23 the older NetworkInfo state is used, and no active network returns
            // false.
            return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
        }
    }

    private fun enqueueOneTimeWork() {
        val builder = OneTimeWorkRequest.Builder(EldeDorCheckUserNotifsWorker::class.java)
        // The tag lets other code find or cancel this request; LINEAR backoff adds 10 seconds of
        // delay for each retry that the worker asks for.
        builder.addTag("TAG_CHECK_NOTIF_DATA")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)


        val oneTimeWorkRequest: OneTimeWorkRequest = builder.build()
        WorkManager.getInstance(applicationContext).enqueue(oneTimeWorkRequest)
    }

    val context = appContext
    private val notificationManager: NotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * A fixed id shared by ForegroundInfo and notify, so both refer to one notification.
     */
    private val notificationId = 1701
    private val repository: IRepository = EldeDorSDK.getRepository()

    private fun createChannel() {
        // Create a Notification channel
        val name = "ForegroundWorker"
        val FOREGROUND_CHANNEL_ID = "Job progress"
        val importance = NotificationManager.IMPORTANCE_LOW
        // Skips creation when a channel with this id already exists; the id string matches
        // CHANNEL_ID, and IMPORTANCE_LOW makes the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID) == null) {
            val channel = NotificationChannel(FOREGROUND_CHANNEL_ID, name, importance)
            notificationManager.createNotificationChannel(channel) }
    }

    companion object {
        const val CHANNEL_ID = "Job progress"
    }
}
