// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), not served by any registry: SDK init, its
// config, and the load manager that builds the content page.
package com.kwad.sdk.api

import android.content.Context

object KsAdSDK {
    var config: SdkConfig? = null
        private set
    private val loadManager = KsLoadManager()

    @JvmStatic
    fun init(context: Context, config: SdkConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun getLoadManager(): KsLoadManager = loadManager
}

class KsLoadManager internal constructor() {
    fun loadContentPage(scene: KsScene): KsContentPage = KsContentPage(scene)
}

class SdkConfig private constructor(
    val appId: String?,
    val appName: String?,
    val showNotification: Boolean,
    val debug: Boolean
) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var showNotification = false
        private var debug = false

        fun appId(appId: String?) = apply { this.appId = appId }
        fun appName(appName: String?) = apply { this.appName = appName }
        fun showNotification(show: Boolean) = apply { showNotification = show }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun build() = SdkConfig(appId, appName, showNotification, debug)
    }
}

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build() = KsScene(posId)
    }
}

class KsVideoPlayConfig private constructor() {
    class Builder {
        fun build() = KsVideoPlayConfig()
    }
}
