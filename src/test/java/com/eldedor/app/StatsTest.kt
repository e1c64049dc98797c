/*
 * Signs in, waits for the first sync, opens settings from the bottom navigation and taps its stats
 * entry, then waits until the graphics screen's line chart has data. The chart must hold one data
 * set with one point, 19 followers, and a single x label, one stored stat.
 */
package com.eldedor.app

import android.widget.TextView
import com.eldedor.app.view.fragments.GraphicsFragment
import com.eldedor.app.view.fragments.SettingsFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stats screen, opened from settings, charts the stats that the sync stored. */
@RunWith(RobolectricTestRunner::class)
class StatsTest : AppTest() {

    @Test
    fun theStatsScreenChartsTheStoredFollowerCount() {
        val main = startSignedIn()
        main.awaitFirstSync()
        val settings = main.openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        settings.click("stats")
        waitUntil { main.currentTab() is GraphicsFragment && main.currentTab()!!.view != null }
        val chart = main.currentTab()!!.requireView().findViewById<LineChart>(R.id.followgofkapp_chart)
        waitUntil { chart.data != null }
        // single fails if the chart holds more than one data set.
        val followers = (chart.data!!.dataSets.single() as LineDataSet).entries
        assertEquals(listOf(19f), followers.map { it.y })
        assertEquals(1, chart.xLabels().size)
    }
}
