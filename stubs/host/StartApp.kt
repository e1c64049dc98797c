/*
 * The start command's host: Robolectric stands in for the device, as the app has no device here.
 * It starts the stand-in API server, boots ReaportsApp from the manifest with its start-up
 * provider, starts the launcher activity and follows the activities that the app starts, prints
 * the visible texts of the screen it lands on and saves a screenshot. With -Dapp.signin=user:password
 * it then signs that account in through the intro screen's form, as a new user would, and does the
 * same for the main frame.
 *
 *   mvn -q test -Dtest=StartApp [-Dapp.signin=ana:ana-pass]
 *
 * The screenshots are target/screen-1.png (and target/screen-2.png).
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.statistics.StatisticsRepository
import com.eldedor.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import socialserver.SocialServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val server = SocialServer().start()
        System.setProperty(StatisticsRepository.API_ADDRESS, server.address)
        online(app)
        MediaStoreHost.install()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        var screen = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show(screen, 1)
        System.getProperty("app.signin")?.takeIf { it.contains(':') }?.let { account ->
            screen.findViewById<Button>(R.id.introStartButton)?.performClick()
            run(1000)
            val form = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("login")!!.requireView()
            form.findViewById<EditText>(R.id.loginUserName).setText(account.substringBefore(':'))
            form.findViewById<EditText>(R.id.loginPassword).setText(account.substringAfter(':'))
            form.findViewById<Button>(R.id.loginButton).performClick()
            screen = follow(null, screen)
            // The first sync runs in the background; the home screen fills once it has ended.
            val end = System.currentTimeMillis() + 90_000
            while (System.currentTimeMillis() < end && WorkManager.getInstance(app).getWorkInfosByTag("AllWorkers").get()
                    .any { !it.state.isFinished }) run(500)
            run(2000)
            show(screen, 2)
        }
        server.stop()
    }

    /** Runs the main looper for [millis], as time passes on a device. */
    private fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** Starts [first] (if given), then each activity that the app starts, until it starts no more. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(first: Intent?, current: Activity? = null): Activity {
        var activity = current
        var next = first
        var quiet = 0L
        while (next != null || quiet < 4000) {
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                quiet = 0
            }
            run(200)
            quiet += 200
            next = shadowOf(app).nextStartedActivity
        }
        return activity!!
    }

    /** Prints the screen's visible texts and saves its screenshot. */
    private fun show(activity: Activity, index: Int) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$index.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
