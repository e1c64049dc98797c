/*
 * Room database that exposes the download and search-history DAOs through one shared instance per
 * process. getDatabase builds the instance on its first call inside a lock, so concurrent first
 * calls create only one, and every later call returns that same object. The Application passed in
 * is used only by the call that builds it.
 */
package com.eldedor.app.database

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import app.storage.dao.DownloadDao
import app.storage.dao.SearchHistoryDao

abstract class FollowerStatisticsDatabase : RoomDatabase() {

    companion object DatabaseHolder {

        private var instance: FollowerStatisticsDatabase? = null

        private val lock = Any()

        fun getDatabase(application: Application): FollowerStatisticsDatabase {
            synchronized(lock) {
                if (null == instance) {
                    instance = Room.databaseBuilder(
                            application,
                            FollowerStatisticsDatabase::class.java,
                            "eldedor-statistic-appdb"
                    ).build()
                }
            }
            // Cannot be null here, because the locked block assigns it whenever it was still null.
            return instance!!
        }
    }

    abstract fun downloadDao(): DownloadDao

    abstract fun searchHistoryDao(): SearchHistoryDao
}
