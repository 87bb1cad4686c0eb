// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the SDK entry
// point. initialize() makes the (local) mediation config available and tells the waiting
// GMSettingConfigCallbacks on the main looper.
package com.bytedance.msdk.api.v2

import android.content.Context

object GMMediationAdSdk {
    private var config: GMAdConfig? = null
    private val configCallbacks = ArrayList<GMSettingConfigCallback>()
    private var userInfoForSegment: GMConfigUserInfoForSegment? = null

    @JvmStatic
    fun initialize(context: Context, config: GMAdConfig) {
        this.config = config
        val waiting = ArrayList(configCallbacks)
        configCallbacks.clear()
        StandInAds.post { waiting.forEach { it.configLoad() } }
    }

    @JvmStatic
    fun configLoadSuccess(): Boolean = config != null

    @JvmStatic
    fun registerConfigCallback(callback: GMSettingConfigCallback) {
        if (configLoadSuccess()) {
            StandInAds.post { callback.configLoad() }
        } else {
            configCallbacks.add(callback)
        }
    }

    @JvmStatic
    fun unregisterConfigCallback(callback: GMSettingConfigCallback) {
        configCallbacks.remove(callback)
    }

    @JvmStatic
    fun setUserInfoForSegment(userInfo: GMConfigUserInfoForSegment) {
        userInfoForSegment = userInfo
    }
}

interface GMSettingConfigCallback {
    fun configLoad()
}

class GMConfigUserInfoForSegment {
    private var channel: String? = null
    private var subChannel: String? = null

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun setSubChannel(subChannel: String?) {
        this.subChannel = subChannel
    }
}

interface GMDislikeCallback {
    fun onSelected(position: Int, value: String?)
    fun onShow()
    fun onCancel()
    fun onRefuse()
}
