/*
 * Feeds every touch first to a GestureDetector and then to handleTouch, whose result becomes the
 * listener's return value. The detector reports taps on the last touched view, long presses, and
 * mostly horizontal flings as left or right swipes. Subclasses override only the hooks they need.
 * The file also adds show and hide extensions for View visibility.
 */
package story

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** Turns touches on a story into taps, swipes and long presses; handleTouch sees every event. */
open class StoryTouchListener(context: Context) : View.OnTouchListener {
    private var touched: View? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here is what lets the detector go on to report taps and flings for this
        // gesture.
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapUp(e: MotionEvent): Boolean { touched?.let { onTap(it) }; return true }
        override fun onLongPress(e: MotionEvent) = onLongPress()
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - (e1?.x ?: e2.x)
            if (abs(dx) < abs(e2.y - (e1?.y ?: e2.y))) return false
            if (dx < 0) onSwipeLeft() else onSwipeRight()
            return true
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        touched = view
        detector.onTouchEvent(event)
        return handleTouch(view, event)
    }

    open fun handleTouch(view: View, event: MotionEvent): Boolean = true
    open fun onTap(view: View) {}
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onLongPress() {}
}

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }
