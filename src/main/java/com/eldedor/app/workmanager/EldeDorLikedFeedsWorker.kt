/*
 * Refreshes liked feeds via the SDK repository when the stored completion time is missing or
 * stale, stamps the new time after the fetch, and clears the running-task flag on both branches.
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

class EldeDorLikedFeedsWorker(appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = EldeDorSDK.getRepository()
    override suspend fun doWork(): Result {
        coroutineScope {
            // A null default marks a first run; elapsed minutes are truncated, so 1380.9 counts as
            // 1380 and skips.
            val lastRun = AppPreferences.get().get("RefreshLikedFeedsWorkManager_LastCompletedTime", Date::class.java, null)
            // Refresh on the first run, or when the last completed run is more than 1380 minutes old
            if (lastRun == null || (Date().time - lastRun.time) / 60000 > 1380L) {
                async {
                    repository.getLikedFeedsBash(BaseActivity.currentUser?.userId)
                }.await()
                // Reached only after the awaited fetch returns; a throw skips both preference
                // updates.
                AppPreferences.get().put("RefreshLikedFeedsWorkManager_LastCompletedTime", Date())
                AppPreferences.get().remove("RunningTaskForLikedFeeds")
            } else {
                AppPreferences.get().remove("RunningTaskForLikedFeeds")
            }
        }
        return Result.success()
    }
}
