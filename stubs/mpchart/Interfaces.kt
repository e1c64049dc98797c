/* Stand-in for MPAndroidChart's data-set interface (see Data.kt). */
package com.github.mikephil.charting.interfaces.datasets

interface ILineDataSet
