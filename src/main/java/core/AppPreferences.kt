package core

import com.eldedor.app.database.FollowerStatisticsDatabase

/**
 * The app's preferences and its database, set at start-up and read from anywhere.
 */
object AppPreferences {
    /**
     * Both are lateinit: calling get or db before the matching setter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var task: AppInitTask
    private lateinit var database: FollowerStatisticsDatabase

    fun setInitTask(task: AppInitTask) {
        this.task = task
    }

    fun setDatabase(database: FollowerStatisticsDatabase) {
        this.database = database
    }

    fun get(): PreferenceEditor = task

    fun db(): FollowerStatisticsDatabase = database
}
