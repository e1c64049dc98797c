/* Stand-in for MPAndroidChart's point class (see Data.kt). */
package com.github.mikephil.charting.utils

class MPPointF(val x: Float, val y: Float)
