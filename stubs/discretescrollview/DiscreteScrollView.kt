/*
 * Stand-in for DiscreteScrollView, the carousel that no registry here serves: a RecyclerView that
 * lays its items out in one row or column, snaps to one item, scales the others with its
 * transformer, and tells its listeners which item is current.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

enum class DSVOrientation { HORIZONTAL, VERTICAL }

class DiscreteScrollView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }

    private val listeners = ArrayList<OnItemChangedListener<ViewHolder>>()
    private var transformer: ScaleTransformer? = null
    private val snapHelper = PagerSnapHelper()
    var currentItem = 0
        private set
    var itemTransitionTimeMillis = 150
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
    }

    fun setOrientation(orientation: DSVOrientation) {
        (layoutManager as LinearLayoutManager).orientation =
            if (orientation == DSVOrientation.HORIZONTAL) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
    }

    /**
     * The time is only stored here and nothing in this stub's scrolling reads it, whereas the
     * library uses it to time the move from one item to the next.
     */
    fun setItemTransitionTimeMillis(millis: Int) { itemTransitionTimeMillis = millis }

    fun setItemTransformer(transformer: ScaleTransformer) { this.transformer = transformer }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolder> addOnItemChangedListener(listener: OnItemChangedListener<T>) {
        listeners.add(listener as OnItemChangedListener<ViewHolder>)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val snapped = snapHelper.findSnapView(layoutManager) ?: return
        val position = getChildAdapterPosition(snapped)
        if (position == NO_POSITION || position == currentItem) return
        currentItem = position
        listeners.forEach { it.onCurrentItemChanged(getChildViewHolder(snapped), position) }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val center = width / 2f
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            val offset = ((child.left + child.right) / 2f - center) / width.coerceAtLeast(1)
            transformer?.transformItem(child, offset)
        }
    }
}
