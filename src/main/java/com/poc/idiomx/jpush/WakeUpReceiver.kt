/*
 * Handles the SDK's wake-result callback by only logging the wake type it receives; the companion
 * is empty.
 */
package com.poc.idiomx.jpush

import android.content.Context
import app.starter.Logger
import cn.jpush.android.service.WakedResultReceiver

class WakeUpReceiver : WakedResultReceiver() {
    override fun onWake(context: Context, wakeType: Int) {
        Logger.m("wake_up", "WakedResultReceiver.onWake -- wakeType: $wakeType")
    }

    companion object
}
