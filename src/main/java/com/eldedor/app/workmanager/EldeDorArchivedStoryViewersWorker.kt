/*
 * Reads a comma-separated "storyIds" input, asks the repository for the archived story viewers of
 * those ids for BaseActivity.currentUser, and returns success once that call completes.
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

class EldeDorArchivedStoryViewersWorker(appContext: Context, private val workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {

    private val repository: IRepository = EldeDorSDK.getRepository()

    override suspend fun doWork(): Result = coroutineScope {

        // A missing "storyIds" key gives null, which is passed on as is; a value such as "a,b"
        // becomes two ids.
        val storyIds = workParams.inputData.getString("storyIds")?.split(",")


        val deferredResult = async {

            val user = BaseActivity.currentUser

            repository.getUserArchivedStoryViewersBatch(user?.userId, storyIds);
        }
        deferredResult.await()
        Result.success()
    }


}
