// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), not served by any registry: the SDK
// config; init() marks the SDK started with it.
package com.baidu.mobads.sdk.api

import android.content.Context

class BDAdConfig private constructor(val appName: String?, val appsid: String?) {
    fun init() {
        current = this
    }

    class Builder {
        private var appName: String? = null
        private var appsid: String? = null

        fun setAppName(appName: String?) = apply { this.appName = appName }
        fun setAppsid(appsid: String?) = apply { this.appsid = appsid }
        fun build(context: Context) = BDAdConfig(appName, appsid)
    }

    companion object {
        /** The config the SDK was started with, null before init(). */
        @JvmStatic
        var current: BDAdConfig? = null
            private set
    }
}
