/*
 * Stand-in for MPAndroidChart's chart components, which no registry here serves: the axes, the
 * legend, the description and the marker view, with the members that the stats screen calls.
 */
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var valueFormatter: ValueFormatter? = null
    var axisMinimum: Float? = null
    var labelCount = 6
        private set
    var drawGridLines = true
        private set

    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    /**
     * Ignores force and keeps any count, unlike MPAndroidChart, which clamps the count to 2..25.
     */
    fun setLabelCount(count: Int, force: Boolean) { labelCount = count }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }
    var position = XAxisPosition.TOP
}

class YAxis : AxisBase()

/** A view shown over a touched entry: the layout is inflated into it. */
open class MarkerView(context: Context?, layoutResource: Int) : FrameLayout(context!!) {
    init {
        LayoutInflater.from(context).inflate(layoutResource, this, true)
    }

    open fun refreshContent(entry: Entry?, highlight: Highlight?) {}

    open fun getOffset(): MPPointF? = MPPointF(0f, 0f)
}
