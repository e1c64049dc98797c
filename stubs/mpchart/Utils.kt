/* Stand-in for MPAndroidChart's highlight and point classes (see Data.kt). */
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float)
