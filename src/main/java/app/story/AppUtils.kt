/*
 * Top-level and extension helpers for chart styling, copying user fields into a metadata model,
 * layout inflation, locale and configuration contexts, Glide image loading, and formatting counts
 * and density units. The functions share no state, but setAppLocale also changes the process-wide
 * default Locale.
 */
package app.story

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldedor.app.R
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.UserShort
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import java.util.Locale

/**
 * Styles a line chart with no description, legend, grid background, border or right axis, turns
 * off pinch and double-tap zoom, and animates the x axis over 750 ms.
 */
fun LineChart.setupLineChart() {
    description.isEnabled = false
    setDrawGridBackground(false)
    setDrawBorders(false)
    setDrawMarkers(true)
    // Tapping a point shows ChartMarkerView, so this layout must contain the
    // followgofkapp_tvContent text view.
    marker = ChartMarkerView(context, R.layout.followgofkapp_chart_marker_view)
    legend.isEnabled = false
    setPinchZoom(false)
    isDoubleTapToZoomEnabled = false
    isClickable = true

    xAxis.apply {
        position = XAxis.XAxisPosition.BOTTOM
        setDrawGridLines(false)
    }

    axisLeft.apply {
        setLabelCount(5, false)
        // The left axis is pinned at zero, and the false lets the chart place its roughly five
        // labels freely.
        axisMinimum = 0f
        setDrawGridLines(false)
    }

    axisRight.isEnabled = false

    animateX(750)
}

/**
 * A null user sets every copied field to null; it does not keep the old values.
 */
fun InstaUserMetadataModel.copyUserMetadata(us: UserShort?) {
    userId = us?.pk
    userName = us?.username
    fullName = us?.full_name
    isPrivate = us?.is_private
    isVerified = us?.is_verified
    profilePictureUrl = us?.profile_pic_url
}

/**
 * With attachToRoot false the view gets this group's layout params but is not added to it; with
 * true, inflate adds it and returns the group itself.
 */
fun ViewGroup.inflateView(layoutResource: Int, attachToRoot: Boolean): View {
    val inflater = LayoutInflater.from(context)
    return inflater.inflate(layoutResource, this, attachToRoot)
}

/**
 * The process-wide default Locale changes too, while the receiver keeps its own resources, so
 * callers must use the returned context.
 */
fun Context.setAppLocale(language: String): Context {
    val locale = Locale(language)
    Locale.setDefault(locale)
    val configuration: Configuration = resources.getConfiguration()
    configuration.setLocale(locale)
    return createConfigurationContext(configuration)

}

/**
 * Only on API 21 and 22 does this return a context built from an empty Configuration; every other
 * release returns the receiver unchanged.
 */
fun Context.fixConfigContext(): Context {
    //if android 5+ and < android 6
    return if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) {
        this.createConfigurationContext(Configuration())
    } else {
        this
    }
}

/**
 * Caching defaults to NONE, so each load fetches again unless the caller passes another strategy.
 */
fun ImageView.loadImage(path: String?, cacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE){
    Glide.with(this).load(path).diskCacheStrategy(cacheStrategy).into(this)
}

fun ImageView.loadImageRounded(path: String?, radius: Int, cacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE){
    Glide.with(this).load(path).transform(RoundedCorners(radius)).diskCacheStrategy(cacheStrategy).into(this)
}

/**
 * Counts are truncated, not rounded: 1299 -> 12 -> "1.2K", 1000 -> "1.0K" -> "1K", 15678 -> "15k"
 * (lower case), 1234567 -> "1.2M", 10500000 -> "10M". Values under 1000, negatives included, print
 * as they are.
 */
fun formatCount(count: Int): String {
    val formattedText = if (count in 1000..9999) {
        val rounded = count / 100
        String.format("%.1fK", rounded.toDouble() / 10).replace(".0", "")
    } else if (count in 10000..999999) {
        "${count / 1000}k"
    } else if (count in 1000000..9999999) {
        val rounded = count / 100_000
        String.format("%.1fM", rounded.toDouble() / 10).replace(".0", "")
    } else if (count >= 10000000) {
        "${count / 1000000}M"
    } else {
        count.toString()
    }
    return formattedText
}

/**
 * toInt truncates, so 1.5 dp at density 1.5 gives 2.25 px and returns 2.
 */
fun dpToPx(dp: Float, mContext: Context): Int {
    val resources = mContext.resources
    val metrics = resources.displayMetrics
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, metrics
    )
    return px.toInt()
}
