/*
 * Defines the Room database and hands out one shared instance per process. Callers get it through
 * getDatabase, then reach the tables through the DAO accessors, whose implementations Room
 * generates in a subclass.
 */
package com.galvotra.insdk.database

import android.app.Application
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galvotra.insdk.BuildConfig
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.MediaCommenterModel
import com.galvotra.insdk.database.models.MediaLikerModel
import com.galvotra.insdk.database.models.MediaModel
import com.galvotra.insdk.database.models.MediaTaggedUsersModel
import com.galvotra.insdk.database.models.NotificationEntityModel
import com.galvotra.insdk.database.models.StalkerCandidateEntityModel
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.database.models.StoryViewerModel
import com.galvotra.insdk.database.models.UserStatsModel
import app.engagement.db.AppUserDao
import app.engagement.db.EngagedUserDao
import app.engagement.db.MediaDao
import app.engagement.db.NotificationDao
import app.engagement.db.StalkerCandidateDao
import app.engagement.db.StoryDao
import app.engagement.db.UserStatsDao

/**
 * Room version comes from the build config, so any change to these entities needs that value
 * raised, or opening an existing database fails the schema check. The list names the thirteen
 * tables that InstaLibDatabase_Impl creates; MediaDeletedUserModel is a query result and gets no
 * table.
 */
@Keep
@Database(entities = [StoryModel::class, UserStatsModel::class, EngagedUserModel::class, NotificationEntityModel::class,
    StalkerCandidateEntityModel::class, MediaModel::class, AppUserModel::class, EngagedUserBookmarkedModel::class,
    InstaUserMetadataModel::class, MediaTaggedUsersModel::class, StoryViewerModel::class, MediaCommenterModel::class,
    MediaLikerModel::class],
    version = BuildConfig.IDBVersion)
abstract class InstaLibDatabase: RoomDatabase() {
    /**
     * Each accessor's body is generated by Room, and the DAO it returns is bound to this database
     * instance, so DAOs should come from the shared instance.
     */
    abstract fun storyDao(): StoryDao
    abstract fun userStatsDao(): UserStatsDao
    abstract fun engagedUserDao(): EngagedUserDao
    abstract fun notificationDao(): NotificationDao
    abstract fun stalkerCandidateDao(): StalkerCandidateDao
    abstract fun mediaDao(): MediaDao
    abstract fun appUserDao(): AppUserDao

    companion object {
        /**
         * File name on the device; changing it makes Room open a new, empty database instead of
         * the existing file.
         */
        private const val DB_NAME = "eldedor-insta-statistic-db"
        /**
         * Null until the first getDatabase call, then set once and never cleared here.
         */
        private var instance: InstaLibDatabase? = null
        private val lock = Any()

        /**
         * The application is used only on the first call; later calls return the instance built
         * then, whatever is passed.
         */
        fun getDatabase(application: Application): InstaLibDatabase {
            synchronized(lock) {
                if (instance == null) {
                    // Without registered migrations, a stored version that differs from IDBVersion
                    // makes Room drop and recreate every table, so raising the version wipes
                    // stored accounts, stats and media rows.
                    instance = Room.databaseBuilder(application, InstaLibDatabase::class.java, DB_NAME).fallbackToDestructiveMigration().build()
                }
            }

            // Non-null here because the block above either found or built the instance while
            // holding the lock.
            return instance!!
        }
    }

}
