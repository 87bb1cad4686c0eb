// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the base of the loaded-ad wrappers (GroMoreAdWrapper, TouTiaoAdWrapper, ...): the ad
// object, its network source type (adType) and ad style, its module, and the listener its events
// go to; show, click and reward are reported to AdReporter.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.content.Context
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import com.cs.bd.adsdk.AdReporter

abstract class AdData(
    val adObj: Any,
    val adType: Int,
    val style: Int,
    val moduleDataItemBean: BaseModuleDataItemBean,
    val sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
    val adListener: AdCallbacks.AdListener
) {
    /** How many ads this wrapper holds: the list size for a list of ads, else 1. */
    val loadedCount: Int
        get() = if (adObj is List<*>) adObj.size else 1

    fun getAdObject(): Any = adObj

    fun getEcpm(): Float = sdkAdSourceAdWrapper.ecpm

    fun getAdConfig(): BaseModuleDataItemBean = moduleDataItemBean

    fun onShow(context: Context) = showAd2(context)

    fun onClick(context: Context) = clickAd(context)

    fun onRewardFinish(context: Context) {
        AdReporter.reportRewardFinish(context, adType, style, moduleDataItemBean.moduleId)
    }

    open fun showAd2(context: Context) {
        AdReporter.reportShow(context, adType, style, "", moduleDataItemBean.moduleId.toString(), loadedCount)
    }

    open fun clickAd(context: Context) {
        AdReporter.reportClick(context, adType, style, "", moduleDataItemBean.moduleId.toString(), loadedCount)
    }

    open fun closeAd(context: Context) {
        AdReporter.reportClose(context, adType, style, "", moduleDataItemBean.moduleId.toString(), loadedCount)
    }

    /** An activity that is finishing or destroyed can no longer show the ad. */
    fun isBlocked(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}
