package com.poc.idiomx.util

import android.app.Application
import android.content.res.Resources

/**
 * Keeps the application's display density for the dp conversions of the views and ads.
 */
object AnalyticsInitializer {
    private var density: Float = Resources.getSystem().displayMetrics.density

    fun init(app: Application) {
        density = app.resources.displayMetrics.density
    }

    /** Rounded to the nearest pixel, e.g. 5dp at density 3 gives 15. */
    fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()
}
