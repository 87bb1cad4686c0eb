// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: native
// (express) ads. GMUnifiedNativeAd loads the slot's count of ads at once; render() makes each ad's
// expressView, the placeholder (shown when it reaches a window, clicked when tapped; its "关闭"
// label is the dislike choice).
package com.bytedance.msdk.api.v2.ad.nativeAd

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

class GMUnifiedNativeAd(private val context: Context, private val adUnitId: String?) {
    fun loadAd(adSlot: GMAdSlotNative, callback: GMNativeAdLoadCallback) {
        val count = adSlot.adCount.coerceAtLeast(1)
        StandInAds.post {
            callback.onAdLoaded(List(count) { GMNativeAd(context, adUnitId) })
        }
    }
}

class GMNativeAd internal constructor(private val context: Context, private val adUnitId: String?) {
    private var listener: GMNativeAdListener? = null
    private var dislikeCallback: GMDislikeCallback? = null

    val adNetworkRitId: String? get() = adUnitId

    val isExpressAd: Boolean get() = true

    var expressView: View? = null
        private set

    fun setNativeAdListener(listener: GMNativeAdListener?) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: GMDislikeCallback?) {
        dislikeCallback = callback
    }

    fun render() {
        val view = expressView ?: StandInAds.closableView(context,
            onShow = { listener?.onAdShow() },
            onClick = { listener?.onAdClick() },
            onClose = {
                dislikeCallback?.onShow()
                dislikeCallback?.onSelected(0, "不感兴趣")
            }).also { expressView = it }
        (listener as? GMNativeExpressAdListener)?.onRenderSuccess(view.width.toFloat(), view.height.toFloat())
    }

    fun destroy() {
        expressView = null
        listener = null
        dislikeCallback = null
    }
}

interface GMNativeAdLoadCallback {
    fun onAdLoaded(ads: List<GMNativeAd>)
    fun onAdLoadedFail(adError: AdError)
}

interface GMNativeAdListener {
    fun onAdShow()
    fun onAdClick()
}

interface GMNativeExpressAdListener : GMNativeAdListener {
    fun onRenderFail(view: View?, msg: String?, code: Int)
    fun onRenderSuccess(width: Float, height: Float)
}
