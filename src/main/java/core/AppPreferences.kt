package core

import com.eldedor.app.database.FollowerStatisticsDatabase

/**
 * The app's preferences and its database, set at start-up and read from anywhere.
 */
object AppPreferences {
    private lateinit var task: AppInitTask
    private lateinit var database: FollowerStatisticsDatabase

    fun setInitTask(task: AppInitTask) {
        this.task = task
    }

    fun setDatabase(database: FollowerStatisticsDatabase) {
        this.database = database
    }

    fun get(): PreferenceEditor = task
    fun getInstance(): PreferenceEditor = task
    fun instance(): PreferenceEditor = task
    @get:JvmName("instanceValue")
    val instance: PreferenceEditor get() = task
    val preferences: PreferenceEditor get() = task
    fun preferences(): PreferenceEditor = task
    fun prefs(): PreferenceEditor = task
    fun editor(): PreferenceEditor = task

    fun db(): FollowerStatisticsDatabase = database
    fun database(): FollowerStatisticsDatabase = database
}

/** The preferences, for callers that read them as a value. */
val appPreferences: PreferenceEditor get() = AppPreferences.get()
