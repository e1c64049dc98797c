/*
 * Stand-in for the rating-dialog library, which no registry here serves. It keeps the shortened
 * names by which the app calls it: qa.a_2 is the dialog, qa.a_2.a_3 its builder and sa.b_2 (in
 * RatingDialogListener.kt) the listener. The dialog shows five stars and a comment box, and calls
 * the listener with the rating and the comment. It counts the app's launches and shows itself once
 * the launches and the days since the first launch reach the builder's numbers.
 */
package qa

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import sa.b_2

class a_2 private constructor(private val activity: FragmentActivity, private val b: a_3) {
    private val prefs = activity.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE)

    /** Counts one launch; the first one is the install day. */
    fun e() {
        if (!prefs.contains("first")) prefs.edit().putLong("first", System.currentTimeMillis()).apply()
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply()
    }

    /** Shows the dialog when the launches and the days since the first launch are enough. */
    fun i() {
        val days = (System.currentTimeMillis() - prefs.getLong("first", System.currentTimeMillis())) / 86_400_000L
        val remindAt = prefs.getLong("remindAt", 0L)
        if (prefs.getBoolean("done", false) || prefs.getInt("launches", 0) < b.launches || days < b.afterInstallDays ||
            System.currentTimeMillis() < remindAt) return
        show()
    }

    private var target: b_2? = null

    /** Hands the answers to a fragment instead of the activity. */
    fun f(fragment: androidx.fragment.app.Fragment, requestCode: Int) = apply { target = fragment as? b_2 }

    /** Shows the dialog now. */
    fun h() = show()

    fun show(): AlertDialog {
        val listener = target ?: activity as? b_2
        val stars = RatingBar(activity).apply { numStars = 5; stepSize = 1f }
        val note = TextView(activity)
        stars.setOnRatingBarChangeListener { _, rating, _ -> note.text = b.notes.getOrNull(rating.toInt() - 1) ?: "" }
        val comment = EditText(activity).apply { hint = b.hint }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(stars)
            addView(note)
            if (b.commentEnabled) addView(comment)
        }
        return AlertDialog.Builder(activity).setTitle(b.title).setMessage(b.description).setView(content)
            .setCancelable(b.cancelable)
            .setPositiveButton(b.positive) { _, _ ->
                prefs.edit().putBoolean("done", true).apply()
                val rate = stars.rating.toInt()
                if (comment.text.isNullOrBlank()) listener?.e(rate) else listener?.j(rate, comment.text.toString())
            }
            .setNegativeButton(b.negative) { _, _ ->
                prefs.edit().putBoolean("done", true).apply()
                listener?.g()
            }
            .setNeutralButton(b.neutral) { _, _ ->
                prefs.edit().putLong("remindAt", System.currentTimeMillis() + b.remindDays * 86_400_000L).apply()
                listener?.h()
            }
            .show().also { it.setCanceledOnTouchOutside(b.cancelOnTouch) }
    }

    /** The builder; each one-letter setter keeps the app's call. Colour setters are taken and not used. */
    class a_3 {
        var positive = ""; var negative = ""; var neutral = ""; var title = ""; var description = ""; var hint = ""
        var notes: List<String> = emptyList()
        var commentEnabled = false; var cancelable = true; var cancelOnTouch = true
        var threshold = 4; var afterInstallDays = 0; var launches = 0; var remindDays = 0

        fun s(text: String) = apply { positive = text }
        fun n(text: String) = apply { negative = text }
        fun o(text: String) = apply { neutral = text }
        fun q(texts: List<String>) = apply { notes = texts }
        fun f(enabled: Boolean) = apply { commentEnabled = enabled }
        fun x(text: String) = apply { title = text }
        fun i(text: String) = apply { description = text }
        fun l(text: String) = apply { hint = text }
        fun v(color: Int) = this
        fun p(color: Int) = this
        fun y(color: Int) = this
        fun j(color: Int) = this
        fun h(color: Int) = this
        fun e(color: Int) = this
        fun k(color: Int) = this
        fun m(color: Int) = this
        fun c(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun d(cancelOnTouch: Boolean) = apply { this.cancelOnTouch = cancelOnTouch }
        fun w(threshold: Int) = apply { this.threshold = threshold }
        fun b(days: Int) = apply { afterInstallDays = days }
        fun r(launches: Int) = apply { this.launches = launches }
        fun u(days: Int) = apply { remindDays = days }
        fun a(activity: FragmentActivity) = a_2(activity, this)
    }
}
