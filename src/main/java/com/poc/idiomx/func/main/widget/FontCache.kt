/*
 * Loads a typeface from the assets font folder once per file name and returns the cached instance
 * on every later call with that name.
 */
package com.poc.idiomx.func.main.widget

import android.content.res.AssetManager
import android.graphics.Typeface

object FontCache {
    private val fontCache = mutableMapOf<String, Typeface>()

    @JvmStatic
    fun loadFont(assets: AssetManager, textFont: String): Typeface {
        return fontCache.getOrPut(textFont) {
            Typeface.createFromAsset(assets, "font/$textFont")
        }
    }
}
