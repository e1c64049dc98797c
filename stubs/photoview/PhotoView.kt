/*
 * Stand-in for PhotoView, the zoomable image view that no registry here serves: the app only shows
 * an image in it, so it is a plain image view.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
