/*
 * Returns a context whose resources use a given language. On API 24 and later it builds a new
 * configuration context; on older releases it updates the given context's resources in place. Both
 * paths also set the process default Locale and the layout direction. A null language leaves the
 * locale untouched.
 */
package app.story

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import java.util.Locale

class LocaleWrapper {
    companion object {
        /**
         * Callers must use the returned context, because on API 24 and later the input context is
         * not changed.
         */
        fun wrap(context: Context, language: String?) : Context {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return wrapNewApi(context, language)
            } else {
                return wrapLegacy(context, language)
            }
        }

        private fun wrapNewApi(inputContext: Context, language: String?)
                : Context {
            var context = inputContext
            // Even with a null language, a new context is still created from the current
            // configuration.
            val configuration: Configuration = context.resources.configuration
            if (language != null) {
                val localeToSwitchTo = Locale(language)
                Locale.setDefault(localeToSwitchTo)
                configuration.setLocale(localeToSwitchTo)
                configuration
                    .setLayoutDirection(localeToSwitchTo)
            }

            context = context.createConfigurationContext(configuration)

            return context
        }

        /**
         * Here the passed context's resources are changed in place, which can affect any other
         * user of those same resources.
         */
        private fun wrapLegacy(inputContext: Context, language: String?)
                : Context {
            var context = inputContext
            if (language != null) {
                val localeToSwitchTo = Locale(language)
                Locale.setDefault(localeToSwitchTo)
                val resources: Resources = context.resources
                val configuration = resources.configuration
                // The locale field is set directly because setLocale is only used on the API 24
                // path.
                configuration.locale = localeToSwitchTo
                configuration
                    .setLayoutDirection(localeToSwitchTo)
                resources.updateConfiguration(
                    configuration,
                    resources.displayMetrics
                )
            }
            // The same context is returned, now carrying the updated configuration.
            return context
        }
    }
}
