/*
 * Wraps one ad of a given type with its raw data, an on-screen flag, a LiveData load state that
 * starts false, and an optional listener. The nested adapter only logs each listener event by
 * name, so subclasses can override just the events they handle.
 */
package com.cs.bd.ad.manager.extend

import androidx.lifecycle.MutableLiveData
import app.starter.Logger

class AdBean (val type: Int) {

    companion object

    private val createTime = System.currentTimeMillis()
    //广告原始数据
    var adData: AdData? = null
    //缓存广告是否达缓存期限
    val isExpired get() = System.currentTimeMillis() - createTime >= 3600000L
    val loadedState = MutableLiveData(false)
    //广告当前是否显示在屏幕内
    var visible = false
    //应用广告自定义监听
    var listener: AdBeanListener? = null

    interface AdBeanListener {
        fun onAdShowFail(adBean: AdBean)
        fun onAdShowed(adBean: AdBean)
        fun onAdClicked(adBean: AdBean)
        fun onVideoPlayFinished()
        fun onAdClosed()
        fun onRewardVerify(complete: Boolean)
    }

    open class AdBeanListenerAdapter : AdBeanListener {
        override fun onAdShowFail(adBean: AdBean) { Logger.print("AdBean", "onAdShowFail") }
        override fun onAdShowed(adBean: AdBean) { Logger.print("AdBean", "onAdShowed") }
        override fun onAdClicked(adBean: AdBean) { Logger.print("AdBean", "onAdClicked") }
        override fun onVideoPlayFinished() { Logger.print("AdBean", "onVideoPlayFinished") }
        override fun onAdClosed() { Logger.print("AdBean", "onAdClosed") }
        override fun onRewardVerify(complete: Boolean) { Logger.print("AdBean", "onRewardVerify: $complete") }
    }
}
