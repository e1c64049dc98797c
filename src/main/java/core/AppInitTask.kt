package core

import android.content.Context

/**
 * The preferences as the app opens them at start-up, handed to AppPreferences.
 */
class AppInitTask(context: Context) : PreferenceEditor(context)
