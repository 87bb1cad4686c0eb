// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the ad slots
// (what a load asks for). Each keeps the values its builder was given; params is the free map the
// loaders fill.
package com.bytedance.msdk.api.v2.slot

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption

abstract class GMAdSlotBase internal constructor(b: GMAdSlotBuilder<*, *>) {
    val params: MutableMap<String, Any?> = HashMap()
    val adCount: Int = b.adCount
    val adStyleType: Int = b.adStyleType
    val imgAcceptedWidth: Int = b.width
    val imgAcceptedHeight: Int = b.height
    val rewardAmount: Int = b.rewardAmount
    val rewardName: String = b.rewardName
    val gdtOption: GMAdSlotGDTOption? = b.gdtOption
    val baiduOption: GMAdSlotBaiduOption? = b.baiduOption
    val isMuted: Boolean = b.muted
    val volume: Float = b.volume
    val isBidNotify: Boolean = b.bidNotify
}

@Suppress("UNCHECKED_CAST")
abstract class GMAdSlotBuilder<B : GMAdSlotBuilder<B, S>, S : GMAdSlotBase> {
    internal var adCount = 1
    internal var adStyleType = 0
    internal var width = 0
    internal var height = 0
    internal var rewardAmount = 0
    internal var rewardName = ""
    internal var gdtOption: GMAdSlotGDTOption? = null
    internal var baiduOption: GMAdSlotBaiduOption? = null
    internal var muted = false
    internal var volume = 1f
    internal var bidNotify = false

    fun setImageAdSize(width: Int, height: Int): B = apply { this.width = width; this.height = height } as B
    fun setGMAdSlotGDTOption(option: GMAdSlotGDTOption?): B = apply { gdtOption = option } as B
    fun setGMAdSlotBaiduOption(option: GMAdSlotBaiduOption?): B = apply { baiduOption = option } as B
    fun setMuted(muted: Boolean): B = apply { this.muted = muted } as B
    fun setVolume(volume: Float): B = apply { this.volume = volume } as B
    fun setBidNotify(bidNotify: Boolean): B = apply { this.bidNotify = bidNotify } as B
    abstract fun build(): S
}

class GMAdSlotBanner private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotBanner>() {
        override fun build() = GMAdSlotBanner(this)
    }
}

class GMAdSlotNative private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotNative>() {
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setAdStyleType(type: Int) = apply { adStyleType = type }
        override fun build() = GMAdSlotNative(this)
    }
}

class GMAdSlotInterstitial private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotInterstitial>() {
        override fun build() = GMAdSlotInterstitial(this)
    }
}

class GMAdSlotInterstitialFull private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotInterstitialFull>() {
        override fun build() = GMAdSlotInterstitialFull(this)
    }
}

class GMAdSlotFullVideo private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotFullVideo>() {
        fun setRewardAmount(amount: Int) = apply { rewardAmount = amount }
        fun setRewardName(name: String) = apply { rewardName = name }
        override fun build() = GMAdSlotFullVideo(this)
    }
}

class GMAdSlotRewardVideo private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotRewardVideo>() {
        fun setRewardAmount(amount: Int) = apply { rewardAmount = amount }
        fun setRewardName(name: String) = apply { rewardName = name }
        override fun build() = GMAdSlotRewardVideo(this)
    }
}

class GMAdSlotSplash private constructor(b: Builder) : GMAdSlotBase(b) {
    class Builder : GMAdSlotBuilder<Builder, GMAdSlotSplash>() {
        override fun build() = GMAdSlotSplash(this)
    }
}
