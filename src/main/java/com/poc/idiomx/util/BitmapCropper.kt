package com.poc.idiomx.util

import android.graphics.Bitmap
import android.graphics.Rect

object BitmapCropper {
    /** The part of src inside rect, as a new bitmap. */
    fun crop(src: Bitmap, rect: Rect): Bitmap =
        Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height())
}
