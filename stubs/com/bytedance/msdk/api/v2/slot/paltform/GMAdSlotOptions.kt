// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the per-network
// slot options (the package name is spelled "paltform" as the callers spell it).
package com.bytedance.msdk.api.v2.slot.paltform

class GMAdSlotGDTOption private constructor(b: Builder) {
    val isGDTAutoPlayMuted = b.autoPlayMuted
    val isGDTDetailPageMuted = b.detailPageMuted
    val isGDTEnableDetailPage = b.enableDetailPage
    val isGDTEnableUserControl = b.enableUserControl
    val gdtMaxVideoDuration = b.maxVideoDuration
    val gdtMinVideoDuration = b.minVideoDuration
    val autoPlayPolicy = b.autoPlayPolicy

    class Builder {
        internal var autoPlayMuted = true
        internal var detailPageMuted = false
        internal var enableDetailPage = true
        internal var enableUserControl = false
        internal var maxVideoDuration = 0
        internal var minVideoDuration = 0
        internal var autoPlayPolicy = 0

        fun setGDTAutoPlayMuted(muted: Boolean) = apply { autoPlayMuted = muted }
        fun setGDTDetailPageMuted(muted: Boolean) = apply { detailPageMuted = muted }
        fun setGDTEnableDetailPage(enable: Boolean) = apply { enableDetailPage = enable }
        fun setGDTEnableUserControl(enable: Boolean) = apply { enableUserControl = enable }
        fun setGDTMaxVideoDuration(seconds: Int) = apply { maxVideoDuration = seconds }
        fun setGDTMinVideoDuration(seconds: Int) = apply { minVideoDuration = seconds }
        fun setAutoPlayPolicy(policy: Int) = apply { autoPlayPolicy = policy }
        fun build() = GMAdSlotGDTOption(this)
    }
}

class GMAdSlotBaiduOption private constructor(b: Builder) {
    val downloadAppConfirmPolicy = b.downloadAppConfirmPolicy
    val isCacheVideoOnlyWifi = b.cacheVideoOnlyWifi

    class Builder {
        internal var downloadAppConfirmPolicy = 0
        internal var cacheVideoOnlyWifi = false

        fun setDownloadAppConfirmPolicy(policy: Int) = apply { downloadAppConfirmPolicy = policy }
        fun setCacheVideoOnlyWifi(onlyWifi: Boolean) = apply { cacheVideoOnlyWifi = onlyWifi }
        fun build() = GMAdSlotBaiduOption(this)
    }
}
