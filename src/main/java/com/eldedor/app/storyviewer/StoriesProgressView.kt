/*
 * Drives a row of story bars with a single main-thread Runnable that advances only the bar at
 * index current. Each tick adds the time since lastTick to that bar's elapsed unless paused,
 * redraws its percentage, and either reposts itself after 50 ms or moves on. run resets a bar and
 * restarts the tick; finishCurrent fills the bar and hands on to run or to onComplete.
 */
package com.eldedor.app.storyviewer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * One bar per story above the viewer. The running bar fills over its duration, then the listener
 * hears onNext, or onComplete after the last one.
 */
class StoriesProgressView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()
        fun onPrev()
        fun onComplete()
    }

    /** One story's bar; its duration may change before or while it runs. */
    inner class StoryBar : ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {
        var duration = 4000L
        var elapsed = 0L
    }

    private val bars = ArrayList<StoryBar>()
    private var listener: StoriesListener? = null
    /**
     * -1 until a story starts; the tick does nothing while it points at no bar.
     */
    private var current = -1
    private var paused = false
    private var lastTick = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val bar = bars.getOrNull(current) ?: return
            val now = SystemClock.uptimeMillis()
            // lastTick is still updated while paused, so time spent paused is not counted once
            // play resumes.
            if (!paused) bar.elapsed += now - lastTick
            lastTick = now
            // Duration is clamped to 1 to avoid dividing by zero; e.g. 1000 ms elapsed of 4000
            // gives 25, and any overshoot is capped at 100.
            bar.progress = (100 * bar.elapsed / bar.duration.coerceAtLeast(1)).toInt().coerceAtMost(100)
            if (bar.elapsed >= bar.duration) finishCurrent() else handler.postDelayed(this, 50)
        }
    }

    init {
        orientation = HORIZONTAL
    }

    fun setStories(count: Int, position: Int) {
        removeAllViews()
        bars.clear()
        repeat(count) {
            val bar = StoryBar().apply { max = 100 }
            bars.add(bar)
            addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Bars before position show as already seen, capped at count so a position past the end
        // fills every bar.
        if (position > 0) for (i in 0 until minOf(position, count)) bars[i].progress = 100
    }

    fun setAllStoryDuration(duration: Long) = bars.forEach { it.duration = duration }

    fun setStoriesListener(listener: StoriesListener) { this.listener = listener }

    fun getProgressBar(index: Int): StoryBar = bars[index]

    fun start() = startFrom(0)

    fun startFrom(index: Int) {
        for (i in bars.indices) bars[i].progress = if (i < index) 100 else 0
        run(index)
    }

    fun skipNext() = finishCurrent()

    fun skipPrev() {
        if (current <= 0) return
        bars[current].progress = 0
        run(current - 1)
        listener?.onPrev()
    }

    fun pauseProgress() { paused = true }

    fun resumeProgress() { paused = false }

    fun pauseAll() {
        paused = true
        handler.removeCallbacks(tick)
    }

    private fun run(index: Int) {
        // Removing the pending tick first keeps a single loop running when run is called again.
        handler.removeCallbacks(tick)
        current = index
        bars.getOrNull(index)?.let { it.elapsed = 0; it.progress = 0 }
        lastTick = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    private fun finishCurrent() {
        handler.removeCallbacks(tick)
        val bar = bars.getOrNull(current) ?: return
        bar.progress = 100
        if (current + 1 < bars.size) {
            run(current + 1)
            listener?.onNext()
        } else listener?.onComplete()
    }
}
