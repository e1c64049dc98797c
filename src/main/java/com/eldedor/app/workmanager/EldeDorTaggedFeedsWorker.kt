/*
 * Runs the same throttled refresh for tagged feeds. It fetches them for the current user, whose id
 * may be null, when no completion time is stored or the last one is more than 1380 whole minutes
 * old. Then it records the time and clears its own running-task flag.
 */
package com.eldedor.app.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class EldeDorTaggedFeedsWorker(appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = EldeDorSDK.getRepository()

    override suspend fun doWork(): Result {
        coroutineScope {
            // These keys differ from the liked-feeds worker's, so each job keeps its own timestamp
            // and flag.
            val lastRun = AppPreferences.get().get("RefreshTaggedFeedsWorkManager_LastCompletedTime", Date::class.java, null)
            // Refresh on the first run, or when the last completed run is more than 1380 minutes old
            if (lastRun == null || (Date().time - lastRun.time) / 60000 > 1380L) {
                async {
                    repository.getTaggedFeedsBash(BaseActivity.currentUser?.userId)
                }.await()
                // Written after the await, so a failed fetch leaves the old time in place.
                AppPreferences.get().put("RefreshTaggedFeedsWorkManager_LastCompletedTime", Date())
                AppPreferences.get().remove("RunningTaskForTaggedFeeds")
            } else {
                AppPreferences.get().remove("RunningTaskForTaggedFeeds")
            }
        }
        return Result.success()
    }
}
