/*
 * Runs a background fetch of the current user's media data through the SDK repository, then clears
 * the "RunningTaskForMediaListOnly" flag and always reports success, whatever the fetch returns.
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

class EldeDorUserMediaListOnlyWorker(appContext: Context, workParams: WorkerParameters)
    : CoroutineWorker(appContext, workParams) {

    override suspend fun doWork(): Result = coroutineScope {
        // The result is awaited at once, so the flag is removed only after the fetch finishes;
        // currentUser is not checked, so a null user id can be passed on.
        async {
            repository.getUserMediaDataOnlyBatch(BaseActivity.currentUser?.userId)
        }.await()

        AppPreferences.get().remove("RunningTaskForMediaListOnly")
        Result.success()
    }

    private val repository: IRepository = EldeDorSDK.getRepository()
}
