/*
 * Fetches the current user's followers and followings in one batch call with no time check, so
 * every run calls the repository, then clears the matching running-task flag.
 */
package com.eldedor.app.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import core.AppPreferences

class EldeDorUserFollowersAndFollowingsWorker(appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = EldeDorSDK.getRepository()
    override suspend fun doWork(): Result {
        coroutineScope {
            async {
                repository.getUserFollowersAndFollowingsOnlyBatch(BaseActivity.currentUser?.userId)
            }.await()
            // Runs only once the awaited batch call has returned; an exception skips both this
            // removal and the success result.
            AppPreferences.get().remove("RunningTaskForUserFollowersAndFollowings")
        }
        return Result.success()
    }
}
