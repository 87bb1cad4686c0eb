// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the SDK facade (product id and config, the request in progress) and the listener and load
// condition a request carries.
package com.cs.bd.ad.behavior

import com.cs.bd.ad.bean.AdInfoBean
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.adsdk.AdReporter
import d.c.a.c.a as ProductConfig

class AdCallbacks private constructor() {
    companion object {
        private val INSTANCE = AdCallbacks()

        @JvmStatic
        fun getInstance(): AdCallbacks = INSTANCE
    }

    /** The latest request handed to AdReporter.report. */
    @Volatile
    internal var currentParams: AdSdkParam? = null

    /** The product id, from the SDK's resource config (cfg_commerce_cid). */
    val cid: String
        get() = AdReporter.getConfigString("cfg_commerce_cid")

    fun getAdSdkParams(): AdSdkParam? = currentParams

    private val product = ProductConfig()

    /** The product's cost-query settings. */
    fun getProduct(): ProductConfig = product

    /** Everything a request reports, in the order loaded, shown, clicked, reward, closed. */
    interface AdListener {
        fun onAdInfoFinish(success: Boolean, infoBean: AdInfoBean?)
        fun onAdImageFinish(infoBean: AdInfoBean?)
        fun onAdShowed(ad: Any?)
        fun onAdShowFail(ad: Any?)
        fun onAdClicked(ad: Any?)
        fun onAdClosed(ad: Any?)
        fun onAdFail(statusCode: Int)
        fun onVideoPlayFinish(ad: Any?)
        fun onRewardVideoPlayFinish(ad: Any?)
        fun onRewardVerify(verified: Boolean)
        fun onSkippedVideo(ad: Any?) {}
    }

    /** Checks a request makes of the module config before it loads. */
    interface LoadCondition {
        fun checkModuleType(adType: Int): Boolean
        fun checkAdInfo(adInfo: BaseModuleDataItemBean?): Boolean
    }
}
