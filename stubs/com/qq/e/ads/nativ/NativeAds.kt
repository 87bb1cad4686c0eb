// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: native ads. An express ad is
// itself a view that holds the placeholder once rendered; a unified ad caches its video at once and
// keeps the event listener the app sets (the app never shows a unified ad's view).
package com.qq.e.ads.nativ

import android.content.Context
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.StandInAds
import com.qq.e.comm.util.AdError

class NativeExpressADView(context: Context) : FrameLayout(context) {
    fun render() {
        if (childCount == 0) {
            addView(StandInAds.adView(context, {}, {}))
        }
    }
}

class NativeUnifiedADData(private val context: Context, val adPatternType: Int) {
    private var listener: NativeADEventListener? = null

    fun preloadVideo(listener: VideoPreloadListener) {
        StandInAds.post { listener.onVideoCached() }
    }

    fun setNativeAdEventListener(listener: NativeADEventListener?) {
        this.listener = listener
    }
}

interface VideoPreloadListener {
    fun onVideoCached()
    fun onVideoCacheFailed(errorCode: Int, message: String?)
}

interface NativeADEventListener {
    fun onADExposed()
    fun onADClicked()
    fun onADError(adError: AdError)
    fun onADStatusChanged()
}
