package com.poc.idiomx.adsdk

import android.content.Context
import android.os.Build
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.TDFirstEvent
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.dorrofen.shenbi.R
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.version.VersionController
import org.json.JSONObject
import java.util.Locale

/**
 * ThinkingData 埋点
 *
 * Auto-track:
 *   - APP_INSTALL, APP_START, APP_END
 *
 * 首次启动时上报 new_device 事件.
 */
object ThinkingTracker {

    private var sdk: ThinkingAnalyticsSDK? = null

    fun init(context: Context) {
        val appId = context.resources.getString(R.string.ta_app_id)
        val url = context.resources.getString(R.string.ta_url)
        if (appId.isEmpty() || url.isEmpty()) return

        // 初始化配置
        val config = TDConfig.getInstance(context, appId, url)
        // 数据上传模式
        config.setMode(TDConfig.ModeEnum.NORMAL)

        // 初始化 SDK
        sdk = ThinkingAnalyticsSDK.sharedInstance(config)

        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        val eventList: MutableList<ThinkingAnalyticsSDK.AutoTrackEventType> =
            ArrayList()
        // 安装
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
        // 打开
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START)
        // 关闭
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)

        sdk!!.enableAutoTrack(eventList)

        // new_device Event
        if (AppStorage.preferenceStore
                .get(
                    "KEY_IS_FIRST_TRACK_EVENT",
                    true
                )
        ) {
            // 已上报
            AppStorage.preferenceStore
                .put(
                    "KEY_IS_FIRST_TRACK_EVENT",
                    false
                ).applyChanges()
            sdk!!.identify(NetworkUtils.getDeviceId(context))
            val properties = JSONObject()
            //device_id
            properties.put("device_id", NetworkUtils.getDeviceId(context))
            // 手机品牌
            val phoneBrand =
                Build.MANUFACTURER.lowercase(Locale.getDefault())
            properties.put("phone_brand", phoneBrand)

            val firstEvent = TDFirstEvent("new_device", properties)
            sdk!!.track(firstEvent)

            val userOnceJson = JSONObject()
            userOnceJson.put(
                "pro_id",
                context.resources.getInteger(R.integer.product_id_19).toString()
            )
            userOnceJson.put("channel", AppUtils.getChannel(context))
            sdk!!.user_setOnce(userOnceJson)
        }

        val json = JSONObject()
        json.put("new_user", VersionController.isNewUser())
        sdk!!.user_set(json)

    }

    fun trackEvent(event: String, properties: JSONObject?) {
        sdk?.track(event, properties)
    }

    fun setUserProperties(properties: JSONObject) {
        sdk?.user_set(properties)
    }
}
