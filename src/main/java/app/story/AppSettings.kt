/*
 * Provides a constant maximum count of 150 and a change notifier, both reached through the
 * companion.
 */
package app.story

class AppSettings private constructor() {
    companion object Defaults {
        val maxCount: Int
            get() = 150

        fun notifyChanged() {
            AppSettings().onSettingsChanged()
        }
    }

    private fun onSettingsChanged() {

    }
}
