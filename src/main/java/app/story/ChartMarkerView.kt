package app.story

import android.content.Context
import android.view.View
import android.widget.TextView
import com.eldedor.app.R

class ChartMarkerView(context: Context?, layoutResource: Int) : s4.h_2(context, layoutResource) {
    private val textView: TextView? = findViewById<View>(R.id.followgofkapp_tvContent) as TextView
    override fun b(entry: t4.i_2?, highlight: v4.c_2?) {
        // An entry whose c() is null shows the text "null".
        textView?.text = "" + entry?.c()
        super.b(entry, highlight)
    }

    private var offset: b5.d_2? = null
    /**
     * The offset is computed once and cached, so it keeps the width and height from the first
     * call; a later size change is not reflected.
     */
    override fun getOffset(): b5.d_2? {
        if (offset == null) {
            // Center the marker horizontally and place it above the entry
            offset = b5.d_2((-(width / 2)).toFloat(), (-height).toFloat())
        }
        return offset
    }
}
