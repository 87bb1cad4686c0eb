/*
 * Sets the image from a drawable resource given in XML. When the screen is relatively taller than
 * the bitmap, the bitmap's bottom is trimmed first so the kept part matches the screen's aspect
 * ratio. Sizing uses the screen size from ScreenUtils, not this view's measured size.
 */
package com.poc.idiomx.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.poc.idiomx.R
import com.poc.idiomx.util.BitmapCropper
import com.poc.idiomx.util.ScreenUtils

class FitBgImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : AppCompatImageView(context, attributeSet) {
    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FitBg)
        // Reads index 0 of the FitBg styleable. The default 0 means the attribute is absent, and
        // the view is then left without an image.
        val drawableResId = typedArray.getResourceId(0, 0)
        if (drawableResId > 0) {
            var bitmap = BitmapFactory.decodeResource(context.resources, drawableResId)
            val viewWidth = ScreenUtils.getScreenWidth()
            val viewHeight = ScreenUtils.getScreenHeight()
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val viewRatio = viewWidth * 1.0 / viewHeight
            val bitmapRatio = bitmapWidth * 1.0 / bitmapHeight
            val rect = if (viewRatio > bitmapRatio) {
                // keep the top part of the bitmap so it matches the screen's aspect ratio
                val cropHeight = viewHeight * bitmapWidth / viewWidth
                Rect(
                    0,
                    0,
                    bitmap.width,
                    cropHeight
                )
            } else {
                // A bitmap whose ratio is equal to or wider than the screen's is shown uncropped.
                null
            }
            rect?.let {
                bitmap = BitmapCropper.crop(
                    bitmap, rect
                )
            }
            setImageBitmap(
                bitmap
            )
        }
        // Recycled whether or not an image was set. No reads from typedArray may follow this call.
        typedArray.recycle()
    }
}
