/*
 * Checks that LocaleWrapper.wrap returns a context whose configuration carries the requested
 * language and the matching layout direction: right-to-left for Arabic and left-to-right for
 * English. The wrapped context still resolves the app's own strings.
 */
package app.story

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.view.View
import com.eldedor.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocaleWrapperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun wrapSwitchesTheLanguageAndTheLayoutDirection() {
        val arabic = LocaleWrapper.wrap(context, "ar")
        assertEquals("ar", arabic.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.resources.configuration.layoutDirection)
        // The app's own resource package is what the wrapped context reads from.
        assertEquals("Reaports", arabic.getString(R.string.app_name))

        // Wrapping the same application context again shows that each call applies its own locale
        // rather than keeping the previous one.
        val english = LocaleWrapper.wrap(context, "en")
        assertEquals("en", english.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.resources.configuration.layoutDirection)
    }
}
