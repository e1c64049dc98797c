/* Stand-in for DiscreteScrollView's scale transformer (see DiscreteScrollView.kt). */
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs

/** Scales an item down to minScale as it moves away from the centre. */
class ScaleTransformer private constructor(private val minScale: Float) {
    fun transformItem(item: View, position: Float) {
        val scale = 1f - (1f - minScale) * abs(position).coerceAtMost(1f)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var minScale = 0.8f
        fun setMinScale(scale: Float) = apply { minScale = scale }
        fun build() = ScaleTransformer(minScale)
    }
}
