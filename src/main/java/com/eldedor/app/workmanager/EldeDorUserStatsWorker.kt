/*
 * Takes a snapshot of the current user's dashboard statistics and stores it through the SDK
 * repository, keyed by a numeric local-day id. doWork does the fetch, the model fill and the
 * insert inside one async block and awaits it. Only then does it remove the "RunningTaskForStats"
 * preference flag and report success. The user comes from the shared static
 * BaseActivity.currentUser, read at the moment the worker runs.
 */
package com.eldedor.app.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.UserStatsModel
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class EldeDorUserStatsWorker(appContext: Context, workParams: WorkerParameters) : CoroutineWorker(appContext, workParams) {

    /**
     * Flag removal and success come only after the insert returns without throwing; an exception
     * from the repository ends the scope before either step.
     */
    override suspend fun doWork(): Result{

        return coroutineScope {
            val job = async {
                val currentUserModel = BaseActivity.currentUser
                val userId = currentUserModel?.userId
                val stats = UserStatsModel()
                val dashUser = EldeDorSDK.repository.getDashboardStatsSync()


                stats.apply {
                    this.followers          = dashUser.followerCount
                    this.followings         = dashUser.followingCount
                    this.gainedFollowers    = dashUser.newFollowerCount
                    this.lostFollowers      = dashUser.lostFollowerCount
                    this.blockingMeFollowers= dashUser.blockFollowerCount
                    this.totalComments      = dashUser.totalCommentCount
                    this.totalLikes         = dashUser.totalLikeCount
                    this.totalPosts         = dashUser.totalMediaCount
                    this.logDate            = Date()
                    // With no current user, userId falls back to 0, so a record is still inserted
                    // under id 0.
                    this.userId             = userId ?: 0
                }

                // Calendar.getInstance uses the device's default time zone, so dateId is the local
                // calendar day, while logDate holds the exact instant.
                val cal = Calendar.getInstance()
                val d = cal[Calendar.DATE]
                val m = cal[Calendar.MONTH] + 1
                val y = cal[Calendar.YEAR]

                // date id is year, month and day as yyyyMMdd, so 2024-1-11 and 2024-11-1 differ.
                // The month is 1-based here because Calendar.MONTH counts from 0.
                val s = "" + (y * 10000 + m * 100 + d)
                // Example: 11 January 2024 gives 2024*10000 + 1*100 + 11 = 20240111.
                stats.dateId = s.toLong()

                // The insert's return value only becomes the job's result; await below discards it
                // but rethrows any failure.
                return@async EldeDorSDK.repository.insertUserStats(stats)


            }
            job.await()
            val appPref = AppPreferences.get()
            appPref.remove("RunningTaskForStats")
            return@coroutineScope Result.success()

        }
    }

}
