/*
 * Turns push SDK debug mode off, then initializes the SDK with the given context.
 */
package com.poc.idiomx.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

object JPushInitializer {
    @JvmStatic
    fun init(context: Context) {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(context)
    }
}
