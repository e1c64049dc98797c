/*
 * Posts a notification that opens SplashActivity when tapped and dismisses itself on tap. On API
 * 26 and later it first registers a high-importance channel and builds against it; older releases
 * use the builder without a channel. The id is the one given or a random number, so repeated calls
 * with the same id replace each other.
 */
package app.story

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.eldedor.app.R
import com.eldedor.app.view.activities.SplashActivity

class NotificationHelper {
    companion object {
        /**
         * Pass an id to update or replace a notification; leave it null to get a random one.
         */
        fun showNotification(context: Context, title: String, content: String, id: Int? = null) {


            // If the manager is null, nothing is created or posted and the call fails silently.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val resources = context.resources
            var notificationBuilder: NotificationCompat.Builder
            // Every notification goes to this single channel, so users can only silence all of
            // them together.
            val channelId = "insight_for_instagram"
            val channelDescription = "Insights for Instagram App"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val importance = android.app.NotificationManager.IMPORTANCE_HIGH
                val notificationChannel =
                    NotificationChannel(channelId, "Insights for Instagram Notifications", importance)
                notificationChannel.description = channelDescription
                // The channel is registered again on each call; on API 26 and later the manager
                // accepts an id that already exists.
                notificationManager?.createNotificationChannel(notificationChannel)
                notificationBuilder = NotificationCompat.Builder(context, channelId)
            } else {
                notificationBuilder = NotificationCompat.Builder(context)
            }
            val notifyIntent = Intent(context, SplashActivity::class.java)
            // Request code 0 is used for every call, and FLAG_CANCEL_CURRENT cancels the previous
            // intent, so all notifications share one current tap intent; FLAG_IMMUTABLE is needed
            // when targeting API 31 and later.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
            val notification = notificationBuilder.build()
            // A random id falls between 0 and 999, so two calls without an id can collide, and the
            // later one replaces the earlier.
            val notId = id ?: (Math.random() * 1000).toInt()
            notificationManager?.notify(notId, notification)
        }
    }
}
