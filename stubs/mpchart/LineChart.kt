/*
 * Stand-in for MPAndroidChart's LineChart, which no registry here serves. It holds its data and
 * draws each data set as a plain polyline, with the x-axis labels from its formatter.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class LineChart(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var marker: MarkerView? = null
    var isDoubleTapToZoomEnabled = true
    var data: LineData? = null
        set(value) { field = value; invalidate() }
    private var drawGridBackground = true
    private var drawBorders = false
    private var drawMarkers = false
    private var pinchZoom = true

    /**
     * These four settings are stored, but onDraw never reads them, so grid background, borders,
     * markers and pinch zoom have no effect here, unlike MPAndroidChart.
     */
    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }
    fun setDrawBorders(enabled: Boolean) { drawBorders = enabled }
    fun setDrawMarkers(enabled: Boolean) { drawMarkers = enabled }
    fun setPinchZoom(enabled: Boolean) { pinchZoom = enabled }
    /**
     * Only redraws at once, unlike MPAndroidChart, which animates the lines in along the x axis
     * over the given duration.
     */
    fun animateX(durationMillis: Int) { invalidate() }

    /** The x-axis labels that the chart draws under its lines, one per entry of the first set. */
    fun xLabels(): List<String> = (data?.dataSets?.firstOrNull() as? LineDataSet)?.entries.orEmpty()
        .map { xAxis.valueFormatter?.getFormattedValue(it.x) ?: it.x.toString() }

    override fun onDraw(canvas: Canvas) {
        val sets = data?.dataSets.orEmpty().filterIsInstance<LineDataSet>()
        val all = sets.flatMap { it.entries }
        if (all.isEmpty()) return
        val minX = all.minOf { it.x }; val maxX = all.maxOf { it.x }
        val minY = axisLeft.axisMinimum ?: all.minOf { it.y }; val maxY = all.maxOf { it.y }
        val bottom = height - 24f
        fun px(x: Float) = if (maxX == minX) width / 2f else (x - minX) / (maxX - minX) * (width - 1)
        fun py(y: Float) = if (maxY == minY) bottom / 2 else bottom - (y - minY) / (maxY - minY) * bottom
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for (set in sets) {
            paint.color = set.color
            paint.strokeWidth = set.lineWidth
            set.entries.zipWithNext { a, b -> canvas.drawLine(px(a.x), py(a.y), px(b.x), py(b.y), paint) }
            if (set.drawCircles) set.entries.forEach { canvas.drawCircle(px(it.x), py(it.y), set.circleRadius, paint) }
        }
        paint.color = xAxis.textColor
        paint.textSize = 18f
        (sets.firstOrNull()?.entries.orEmpty()).zip(xLabels()).forEach { (e, label) -> canvas.drawText(label, px(e.x), height - 4f, paint) }
    }
}
