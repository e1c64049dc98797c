/*
 * Holds process-wide SDK state in a companion object: a database and a StatisticsRepository
 * created by initSDK, getters that throw until initSDK has run, and mutable refresh intervals in
 * minutes. initSDK assigns both synchronously, then runs repository.initSdk on GlobalScope and
 * calls back on the main thread.
 */
package com.galvotra.insdk

import android.app.Application
import androidx.annotation.Keep
import app.statistics.StatisticsRepository
import com.galvotra.insdk.database.InstaLibDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
class EldeDorSDK {
    @Keep
    companion object {
        lateinit var repository: StatisticsRepository

        private lateinit var db: InstaLibDatabase

        /**
         * 10 * 60 gives 600 minutes, which is ten hours.
         */
        var mediaRefreshIntervalAsMinute: Int = 10 * 60
        var followerRefreshIntervalAsMinute: Int = 3 * 60
        var storyRefreshIntervalAsMinute: Int = 20
        var likedFeedRefreshIntervalAsMinute: Int = 23 * 60
        var taggedFeedRefreshIntervalAsMinute: Int = 23 * 60

        @Throws(Exception::class)
        fun getDb(): InstaLibDatabase {
            if (!::db.isInitialized) {
                throw Exception("You should initSDK before.")
            }
            return db
        }

        fun getRepository(): IRepository {
            if (!::repository.isInitialized) {
                throw Exception("You should initSDK before.")
            }
            return repository
        }

        fun initSDK(application: Application, licenseKey: String, callback: (Boolean) -> Unit) {

            // Both fields are set before the background launch, so the getters work right away,
            // even before initSdk finishes.
            db = InstaLibDatabase.getDatabase(application)
            repository = StatisticsRepository(application, db)

            GlobalScope.launch {
                repository.initSdk()

                withContext(Dispatchers.Main) {
                    // The callback always receives true, and only after initSdk returns.
                    callback(true)
                }
            }
        }
    }
}
