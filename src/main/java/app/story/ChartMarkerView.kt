/*
 * A chart marker that shows the highlighted entry's y value and draws itself centred above that
 * point.
 */
package app.story

import android.content.Context
import android.view.View
import android.widget.TextView
import com.eldedor.app.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class ChartMarkerView(context: Context?, layoutResource: Int) : MarkerView(context, layoutResource) {
    /**
     * The text view is looked up once, at construction, in the inflated marker layout.
     */
    private val textView: TextView? = findViewById<View>(R.id.followgofkapp_tvContent) as TextView
    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        // Concatenation turns a null entry into the text "null".
        textView?.text = "" + entry?.y
        super.refreshContent(entry, highlight)
    }

    private var offset: MPPointF? = null
    /**
     * Computed on the first call from the measured size and then reused, so a 100×40 marker gives
     * (-50, -40).
     */
    override fun getOffset(): MPPointF? {
        if (offset == null) {
            // Center the marker horizontally and place it above the entry
            offset = MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
        }
        return offset
    }
}
