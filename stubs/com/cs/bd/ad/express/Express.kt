// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the express (template) ad settings of a request and the GroMore slots it offers, one
// per ad style.
package com.cs.bd.ad.express

import android.view.ViewGroup
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.bytedance.sdk.openadsdk.AdSlot

class AdSlotWrapper(val adSlot: AdSlot) {
    private var expressMode = false
    private var videoMode = false

    val isExpressMode: Boolean get() = expressMode
    val isVideoMode: Boolean get() = videoMode

    fun setExpressMode(express: Boolean) = apply { expressMode = express }
    fun setVideoMode(video: Boolean) = apply { videoMode = video }
}

class ExpressConfig {
    private var disableAutoPlay = false
    private var holder: ViewHolder? = null

    val isDisableAutoPlay: Boolean get() = disableAutoPlay
    val viewHolder: ViewHolder? get() = holder

    fun setDisableAutoPlay(disable: Boolean) = apply { disableAutoPlay = disable }
    fun setViewHolder(holder: ViewHolder?) = apply { this.holder = holder }

    class ViewHolder(val container: ViewGroup)
}

class ExpressSlots {
    @JvmField var banner: GMAdSlotBanner? = null
    @JvmField var nativeOne: GMAdSlotNative? = null
    @JvmField var nativeTwo: GMAdSlotNative? = null
    @JvmField var interstitial: GMAdSlotInterstitial? = null
    @JvmField var interstitialFull: GMAdSlotInterstitialFull? = null
    @JvmField var fullVideo: GMAdSlotFullVideo? = null
    @JvmField var rewardVideo: GMAdSlotRewardVideo? = null
    @JvmField var splash: GMAdSlotSplash? = null
}
