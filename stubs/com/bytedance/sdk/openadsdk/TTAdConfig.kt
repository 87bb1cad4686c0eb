// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not served by any registry: the
// SDK config builder and the ad slot. They keep the values they are given.
package com.bytedance.sdk.openadsdk

class TTAdConfig {
    class Builder {
        var appName: String? = null
            private set
        var isUseTextureView = false
            private set
        var titleBarTheme = 0
            private set
        var isAllowShowNotify = false
            private set
        var isAllowShowPageWhenScreenLock = false
            private set
        var isDebug = false
            private set
        var isSupportMultiProcess = false
            private set
        var directDownloadNetworkType = IntArray(0)
            private set

        fun appName(name: String?) = apply { appName = name }
        fun useTextureView(use: Boolean) = apply { isUseTextureView = use }
        fun titleBarTheme(theme: Int) = apply { titleBarTheme = theme }
        fun allowShowNotify(allow: Boolean) = apply { isAllowShowNotify = allow }
        fun allowShowPageWhenScreenLock(allow: Boolean) = apply { isAllowShowPageWhenScreenLock = allow }
        fun debug(debug: Boolean) = apply { isDebug = debug }
        fun supportMultiProcess(support: Boolean) = apply { isSupportMultiProcess = support }
        fun directDownloadNetworkType(vararg types: Int) = apply { directDownloadNetworkType = types }
    }
}

class AdSlot private constructor(b: Builder) {
    val adCount = b.adCount
    val isSupportDeepLink = b.supportDeepLink
    val imgAcceptedWidth = b.imageWidth
    val imgAcceptedHeight = b.imageHeight
    val expressViewAcceptedWidth = b.expressWidth
    val expressViewAcceptedHeight = b.expressHeight
    val orientation = b.orientation

    class Builder {
        internal var adCount = 1
        internal var supportDeepLink = false
        internal var imageWidth = 0
        internal var imageHeight = 0
        internal var expressWidth = 0f
        internal var expressHeight = 0f
        internal var orientation = 1

        fun setAdCount(count: Int) = apply { adCount = count }
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { expressWidth = width; expressHeight = height }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun build() = AdSlot(this)
    }
}

object TTAdConstant {
    const val INTERACTION_TYPE_BROWSER = 2
    const val INTERACTION_TYPE_DOWNLOAD = 4
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
    }
}

/** Download progress listener; the stand-in ads never download anything. */
interface TTAppDownloadListener

/** A native (self-rendered) ad. */
interface TTNativeAd
