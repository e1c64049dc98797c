/*
 * Stand-in for MPAndroidChart's data classes, which no registry here serves: the entries, the line
 * data sets and the chart data, with the members that the stats screen calls.
 */
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class Entry(var x: Float, var y: Float)

class LineDataSet(val entries: List<Entry>, val label: String?) : ILineDataSet {
    var lineWidth = 1f
    var circleRadius = 4f
    var color = 0
    var drawValues = true
        private set
    var drawCircles = true
        private set

    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }
}

class LineData(val dataSets: List<ILineDataSet>)
