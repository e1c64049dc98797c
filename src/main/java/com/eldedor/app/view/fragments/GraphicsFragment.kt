/*
 * Shows four line charts of logged account statistics over time: total followers, total likes,
 * lost followers and gained followers. onCreateView inflates the layout, runs setupLineChart on
 * each chart and makes its axis and legend text white, then observes the view model's user stats.
 * Each emission turns every stat record into one point per chart, with the log time in epoch
 * milliseconds as x, and replaces each chart's data with a fresh single-series LineData.
 * DateAxisFormatter turns those millisecond x values back into day and month labels.
 */
package com.eldedor.app.view.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.norrera.BaseFragment
import app.story.setupLineChart
import com.eldedor.app.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GraphicsFragment : BaseFragment() {
    override fun refreshContent() {
    }

    /**
     * Turns an x value, read as epoch milliseconds, into a label of day, dot and abbreviated month
     * in the default locale and time zone. The Float is truncated to a Long before formatting.
     */
    class DateAxisFormatter : ValueFormatter() {
        private val dateFormat = SimpleDateFormat("dd.MMM")
        override fun getFormattedValue(value: Float): String {
            return dateFormat.format(Date(value.toLong())) // X eksenindeki değeri tarihe dönüştürür
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.followgofkapp_fragment_graphics, container, false)

        //GRAPHS
        view.findViewById<LineChart>(R.id.followgofkapp_chart).setupLineChart()
        view.findViewById<LineChart>(R.id.followgofkapp_chart_like).setupLineChart()
        view.findViewById<LineChart>(R.id.followgofkapp_chart_lost_followers).setupLineChart()
        view.findViewById<LineChart>(R.id.followgofkapp_chart_new_followers).setupLineChart()
        // These text colors are set after setupLineChart, so they override any color that helper
        // gives the same axis or legend.
        view.findViewById<LineChart>(R.id.followgofkapp_chart).axisLeft.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart).xAxis.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart).legend.textColor = Color.WHITE


        view.findViewById<LineChart>(R.id.followgofkapp_chart_like).axisLeft.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_like).xAxis.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_like).legend.textColor = Color.WHITE

        view.findViewById<LineChart>(R.id.followgofkapp_chart_lost_followers).axisLeft.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_lost_followers).xAxis.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_lost_followers).legend.textColor = Color.WHITE

        view.findViewById<LineChart>(R.id.followgofkapp_chart_new_followers).axisLeft.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_new_followers).xAxis.textColor = Color.WHITE
        view.findViewById<LineChart>(R.id.followgofkapp_chart_new_followers).legend.textColor = Color.WHITE
        // One formatter instance is shared by the x axis of all four charts.
        val dateFormatter = DateAxisFormatter()

        // Observed with the view as owner; each emission rebuilds all four charts from scratch.
        viewModel.getUserStats().observe(viewLifecycleOwner) {
            // The lists are rebuilt on every emission, so a chart never shows points left over
            // from an earlier one.
            val entriesFollowers = ArrayList<Entry>()
            val entriesLiked = ArrayList<Entry>()
            val entriesUnfollower = ArrayList<Entry>()
            val entriesNewfollower = ArrayList<Entry>()
            val dates = arrayListOf<Date>()

            // A null stats list skips the loop and leaves all four lists empty, so each chart gets
            // an empty series. Records are added in the order received, and nothing here sorts
            // them by date.
            it?.forEach { data ->
                val c = Calendar.getInstance()
                c.time = data.logDate
                dates.add(data.logDate)
                entriesUnfollower.add(
                    Entry(
                        data.logDate.time.toFloat(),
                        data.lostFollowers.toFloat()
                    )
                )
                entriesNewfollower.add(
                    Entry(
                        data.logDate.time.toFloat(),
                        data.gainedFollowers.toFloat()
                    )
                )
                // A null like or follower count is plotted as 0 rather than skipped, so that
                // record still gets a point on every chart.
                entriesLiked.add(Entry(data.logDate.time.toFloat(), data.totalLikes?.toFloat() ?: 0f))
                entriesFollowers.add(Entry(data.logDate.time.toFloat(), data.followers?.toFloat() ?: 0f))
            }
            // Resource ids of the four charts, looked up again inside the observer through the
            // captured view.
            val followers = R.id.followgofkapp_chart
            val liked = R.id.followgofkapp_chart_like
            val newfollowers = R.id.followgofkapp_chart_new_followers
            val unfollowers = R.id.followgofkapp_chart_lost_followers

            // All four series share this style: a light grey line, a circle at each point and no
            // value labels. The empty label leaves the legend entry without text.
            val followersDataSet = LineDataSet(entriesFollowers, "")
            followersDataSet.apply {
                lineWidth = 2.5f
                circleRadius = 4.5f
                color = Color.rgb(211,211,211)
                setDrawValues(false)
                setDrawCircles(true)
            }
            val followersDataSets = ArrayList<ILineDataSet>()
            followersDataSets.add(followersDataSet)
            // The formatter is assigned again on every emission, and setting data replaces the
            // previous LineData entirely.
            view.findViewById<LineChart>(followers).xAxis.valueFormatter = dateFormatter
            view.findViewById<LineChart>(followers).data = LineData(followersDataSets)


            val likedDataSet = LineDataSet(entriesLiked, "")
            likedDataSet.apply {
                lineWidth = 2.5f
                circleRadius = 4.5f
                color = Color.rgb(211,211,211)
                setDrawValues(false)
                setDrawCircles(true)
            }
            val likedDataSets = ArrayList<ILineDataSet>()
            likedDataSets.add(likedDataSet)
            view.findViewById<LineChart>(liked).xAxis.valueFormatter = dateFormatter
            view.findViewById<LineChart>(liked).data = LineData(likedDataSets)


            val newsFollowersDataSet = LineDataSet(entriesNewfollower, "")
            newsFollowersDataSet.apply {
                lineWidth = 2.5f
                circleRadius = 4.5f
                color = Color.rgb(211,211,211)
                setDrawValues(false)
                setDrawCircles(true)
            }
            val newfollowersDataSets = ArrayList<ILineDataSet>()
            newfollowersDataSets.add(newsFollowersDataSet)
            view.findViewById<LineChart>(newfollowers).xAxis.valueFormatter = dateFormatter
            view.findViewById<LineChart>(newfollowers).data = LineData(newfollowersDataSets)


            val unfollowersDataSet = LineDataSet(entriesUnfollower, "")
            unfollowersDataSet.apply {
                lineWidth = 2.5f
                circleRadius = 4.5f
                color = Color.rgb(211,211,211)
                setDrawValues(false)
                setDrawCircles(true)
            }
            val unfollowersDataSets = ArrayList<ILineDataSet>()
            unfollowersDataSets.add(unfollowersDataSet)

            // The lost-followers chart reads entriesUnfollower, built from lostFollowers, while
            // the new-followers chart above reads gainedFollowers.
            view.findViewById<LineChart>(unfollowers).xAxis.valueFormatter = dateFormatter
            view.findViewById<LineChart>(unfollowers).data = LineData(unfollowersDataSets)

        }

        return view
    }
}
