/*
 * Shows at most one local notification per run, and only while the app is not in the foreground
 * and the clock is between 10:00 and 22:00. It loads stored notifications and stalker candidates
 * from the repository, then takes the first matching case in a fixed order: unseen profile viewer,
 * blocked followers, lost followers, new followers, and finally a reminder when the app has not
 * been opened for over a day. Each notifying branch stamps a time in AppPreferences so that later
 * runs stay quiet.
 */
package com.eldedor.app.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.story.NotificationHelper
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import com.galvotra.insdk.enums.NotificationTypes
import core.AppPreferences
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class EldeDorCheckUserNotifsWorker(val appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {

    private val repository: IRepository = EldeDorSDK.getRepository()

    /**
     * Returns ReaportsApp.INSTANCE.currentState unchanged; doWork only does its work when this is
     * false.
     */
    private fun isAppInForeground(): Boolean {
        val appLifecycleObserver = ReaportsApp.INSTANCE
        return appLifecycleObserver.currentState
    }

    /**
     * Builds today's 10:00:00.000 and, 12 hours later, 22:00:00.000 in the device's default time
     * zone, then checks the current time against both ends inclusively; for example 21:59 and
     * exactly 22:00:00.000 pass, while 09:59 and 22:00:01 do not.
     */
    private fun isWithinNotificationHours(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 10)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val startTimestamp = calendar.timeInMillis

        calendar.add(Calendar.HOUR_OF_DAY, 12)
        val endTimestamp = calendar.timeInMillis

        val currentTime = Calendar.getInstance()
        val currentTimestamp = currentTime.timeInMillis

        return startTimestamp <= currentTimestamp && currentTimestamp <= endTimestamp
    }

    override suspend fun doWork(): Result =
        coroutineScope {

            // Both conditions gate every repository call, so while the app is in the foreground or
            // outside those hours the worker returns success without touching notifications or
            // preferences.
            if (!isAppInForeground() && isWithinNotificationHours()) {
                val deffered = async {
                    val notifs = repository.getNotifications();
                    val blockedFollowersNotif =
                        notifs.filter { x -> x.type == NotificationTypes.BLOKCED_FOLLOWERS }
                    val newFollowersNotif =
                        notifs.filter { x -> x.type == NotificationTypes.NEW_FOLLOWERS }
                    val lostFollowersNotif =
                        notifs.filter { x -> x.type == NotificationTypes.LOST_FOLLOWERS }


                    val stalkerCandidates = repository.getStalkerCandidates()

                    // Only candidates whose isSeen equals false count, so a null value would not
                    // trigger the profile-viewer notification.
                    val hasNewProfileViewer =
                        stalkerCandidates.any { candidate -> candidate.stalkerCandidateEntityModel.isSeen == false };

                    val lastStalkerNotificationTime =
                        AppPreferences.get().get(
                            "LastStalkerNotificationTime",
                            Date::class.java,
                            null
                        );

                    // Reads the same key as lastStalkerNotificationTime, so the 8-hour and 2-hour
                    // checks measure from one shared timestamp, which every notifying branch
                    // except the reminder writes.
                    val lastGeneralNotificationTime =
                        AppPreferences.get().get("LastStalkerNotificationTime", Date::class.java, null);

                    // Profile viewer notifications at most every 8 hours, other notifications every 2 hours
                    val shouldNotifyProfileViewer =
                        (lastStalkerNotificationTime == null || (((Date().time - lastStalkerNotificationTime.time) / (60 * 1000)) > (60 * 8))) && isWithinNotificationHours();

                    // Minutes are floored by integer division before the comparison: 121 minutes
                    // since the last notification passes, while 120 minutes 59 seconds gives 120
                    // and does not.
                    val shouldNotifyGeneral =
                        lastGeneralNotificationTime == null || (((Date().time - lastGeneralNotificationTime.time) / (60 * 1000)) > (60 * 2));



                    // The branches are exclusive and ordered, so a run shows at most one
                    // notification; a pending profile viewer holds back follower notifications
                    // until a later run.
                    if (hasNewProfileViewer && shouldNotifyProfileViewer) {

                        // The time is stored before the notification is shown, so the 8-hour wait
                        // starts even if showing it throws.
                        AppPreferences.get()
                            .put("LastStalkerNotificationTime", Date());

                        var title: String =
                            appContext.getString(R.string.followgofkapp_notification_title_new_profile_viewer);
                        var subTitle: String =
                            appContext.getString(R.string.followgofkapp_notification_subtitle_new_profile_viewer);

                        NotificationHelper.showNotification(
                            applicationContext,
                            title,
                            subTitle
                        );
                    } else if (blockedFollowersNotif.any() && shouldNotifyGeneral) {
                        // Deleting the stored BLOKCED_FOLLOWERS notifications first keeps the next
                        // run from picking the same case again.
                        repository.deleteNotification(NotificationTypes.BLOKCED_FOLLOWERS)

                        var title: String =
                            appContext.getString(R.string.followgofkapp_notification_blocked_you_title);
                        var subTitle: String =
                            appContext.getString(R.string.followgofkapp_notification_blocked_you_subtitle);

                        NotificationHelper.showNotification(
                            applicationContext,
                            title,
                            subTitle
                        )

                        // Restarts both throttles, since this is the key that the profile-viewer
                        // and general checks both read.
                        AppPreferences.get().put("LastStalkerNotificationTime", Date())
                    } else if (lostFollowersNotif.any() && shouldNotifyGeneral) {
                        repository.deleteNotification(NotificationTypes.LOST_FOLLOWERS)

                        var title: String =
                            appContext.getString(R.string.followgofkapp_notification_stopped_following_you_title);
                        var subTitle: String =
                            appContext.getString(R.string.followgofkapp_notification_stopped_following_you_subtitle);

                        NotificationHelper.showNotification(
                            applicationContext,
                            title,
                            subTitle
                        )

                        AppPreferences.get().put("LastStalkerNotificationTime", Date())
                    } else if (newFollowersNotif.any() && shouldNotifyGeneral) {
                        repository.deleteNotification(NotificationTypes.NEW_FOLLOWERS)

                        var title: String =
                            appContext.getString(R.string.followgofkapp_notification_started_following_you_title);
                        var subTitle: String =
                            appContext.getString(R.string.followgofkapp_notification_started_following_you_subtitle);

                        NotificationHelper.showNotification(
                            applicationContext,
                            title,
                            subTitle
                        )

                        AppPreferences.get().put("LastStalkerNotificationTime", Date())
                    } else {
                        val lastAppOpenTime =
                            AppPreferences.get().get("AppLastOpenTime", Date::class.java, null);

                        // A missing AppLastOpenTime means no reminder. For example, a last open 25
                        // hours ago is 1500 minutes, above 1440, so the reminder fires between
                        // 10:00 and 22:00.
                        if (lastAppOpenTime != null && (((Date().time - lastAppOpenTime.time) / (60 * 1000)) > (60 * 24)) && isWithinNotificationHours()) {

                            // Overwriting AppLastOpenTime here makes the next reminder wait
                            // another full day even if the app stays closed.
                            AppPreferences.get().put("AppLastOpenTime", Date());

                            var title: String =
                                appContext.getString(R.string.followgofkapp_notification_title_come_on);
                            var subTitle: String =
                                appContext.getString(R.string.followgofkapp_notification_subtitle_comne_on);

                            NotificationHelper.showNotification(applicationContext, title, subTitle)
                        }
                    }
                }
                // Waiting here keeps the worker from reporting success before the check finishes;
                // an exception thrown inside propagates out of doWork through coroutineScope.
                deffered.await()
            }


            Result.success()
        }
}
