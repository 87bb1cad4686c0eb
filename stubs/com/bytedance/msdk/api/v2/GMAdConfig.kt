// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the init config
// and the Pangle options it carries.
package com.bytedance.msdk.api.v2

class GMAdConfig private constructor(
    val appId: String?,
    val appName: String?,
    val openAdnTest: Boolean,
    val pangleOption: GMPangleOption?,
    val debug: Boolean
) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var openAdnTest = false
        private var pangleOption: GMPangleOption? = null
        private var debug = false

        fun setAppId(appId: String?) = apply { this.appId = appId }
        fun setAppName(appName: String?) = apply { this.appName = appName }
        fun setOpenAdnTest(openAdnTest: Boolean) = apply { this.openAdnTest = openAdnTest }
        fun setPangleOption(option: GMPangleOption?) = apply { this.pangleOption = option }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun build() = GMAdConfig(appId, appName, openAdnTest, pangleOption, debug)
    }
}

class GMPangleOption private constructor(
    val isPaid: Boolean,
    val isUseTextureView: Boolean,
    val titleBarTheme: Int,
    val allowShowNotify: Boolean,
    val allowShowPageWhenScreenLock: Boolean,
    val directDownloadNetworkType: IntArray
) {
    class Builder {
        private var isPaid = false
        private var isUseTextureView = false
        private var titleBarTheme = 0
        private var allowShowNotify = false
        private var allowShowPageWhenScreenLock = false
        private var directDownloadNetworkType = IntArray(0)

        fun setIsPaid(isPaid: Boolean) = apply { this.isPaid = isPaid }
        fun setIsUseTextureView(use: Boolean) = apply { this.isUseTextureView = use }
        fun setTitleBarTheme(theme: Int) = apply { this.titleBarTheme = theme }
        fun setAllowShowNotify(allow: Boolean) = apply { this.allowShowNotify = allow }
        fun setAllowShowPageWhenScreenLock(allow: Boolean) = apply { this.allowShowPageWhenScreenLock = allow }
        fun setDirectDownloadNetworkType(vararg types: Int) = apply { this.directDownloadNetworkType = types }
        fun build() = GMPangleOption(isPaid, isUseTextureView, titleBarTheme, allowShowNotify,
            allowShowPageWhenScreenLock, directDownloadNetworkType)
    }
}
