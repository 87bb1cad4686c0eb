package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdData

/**
 * 广告回调
 */
interface AdCallback {

    /**
     * Returning false makes the loaders report onAdFailed(2) instead of showing an ad that has
     * already loaded.
     */
    fun isAvailable(): Boolean

    /**
     * 加载结果回调
     * @param success true: 尚无缓存广告，需要加载; false: 广告已缓存;
     */
    fun onLoadResult(success: Boolean)

    fun onAdLoaded(data: AdData)

    fun onAdFailed(errorCode: Int)

    fun onDismiss() {
        // do nothing
    }

    companion object
}
