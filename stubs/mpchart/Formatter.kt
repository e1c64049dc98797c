/* Stand-in for MPAndroidChart's axis value formatter (see Data.kt). */
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
