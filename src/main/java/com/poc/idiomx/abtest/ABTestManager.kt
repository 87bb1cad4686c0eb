/*
 * Fetches A/B test configs for each sid from the AbRequest service and publishes their state
 * through one LiveData per sid. loadAllConfigs waits until onBuyChannelSdkInitialized has run,
 * then requests three sids. requestConfig records its request parameters in pendingRequests, and
 * ConfigRequestCallback acts on a result only while those parameters are still the latest for that
 * sid. Successful data is saved to and re-read from the bean's cache, reported as a statistic and
 * posted as Success. A buy-channel listener reloads all configs whenever a user-info update shows
 * a channel different from the one seen at init.
 */
package com.poc.idiomx.abtest

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.client.ClientInfo
import com.cs.bd.ad.manager.extend.setValueSafely
import com.cs.bd.buytracker.BuyTrackerListener
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.commerce.util.io.LocaleUtils
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abtest.bean.AbsConfigBean
import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.stats.CommerceStatistic
import com.poc.idiomx.util.AppUtils
import app.starter.Logger
import app.starter.RomDetector
import sdk.abtest.request.AbRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object ABTestManager {

    /**
     * Holds the latest parameters sent for each sid. A newer request for the same sid replaces the
     * entry, so takePending drops the results of the older request.
     */
    private val pendingRequests = SparseArray<AbTestParams>()
    private var buyChannelInitialized = false
    /**
     * Set when loadAllConfigs runs before the buy-channel SDK is ready. onBuyChannelSdkInitialized
     * reads it and clears it.
     */
    private var pendingLoadConfig = false
    private val configLiveData = SparseArray<MutableLiveData<ConfigResult>>()
    /**
     * Keeps one bean per sid, built by ViewFactory on first use and reused after that.
     */
    private val configBeans = ConcurrentHashMap<Int, AbsConfigBean>()
    private val configCache = ConcurrentHashMap<Int, Any>()

    /**
     * Removes the pending entry for sid and returns true only if it still equals params.
     */
    private fun takePending(sid: Int, params: AbTestParams): Boolean = synchronized(pendingRequests) {
        // Matching goes through AbTestParams.equals, so the field values decide the match, not
        // object identity.
        if (pendingRequests.get(sid) == params) {
            pendingRequests.remove(sid)
            true
        } else {
            false
        }
    }

    private fun requestConfig(context: Context, sid: Int) {
        // Loading is posted before the request starts, so observers see it before any result.
        getLiveData(sid).setValueSafely(ConfigResult.Loading())
        val decideManager = ClientInfo.getInstance(context)
        val cid = context.resources.getString(R.string.cfg_commerce_cid).toInt()
        val cid2 = context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105)
        val entrance = AbRequest.Builder.Entrance.MAIN_PACKAGE
        val buyChannel: String = CommerceTracker.getBuyChannel()
        val userLevel: Int = CommerceTracker.getUserLevel()
        val param = AbTestParams()
        param.locale = LocaleUtils.format(RomDetector.getLocale(context))
        param.buyChannel = buyChannel
        param.userFrom = userLevel
        param.cdays = decideManager.getInstallDays(context)
        // 1 means a natural user and 2 any other user, matching the builder comment below.
        param.channelType = if (decideManager.isNaturalUser()) 1 else 2
        // The entry is stored before startRequest, so even a callback that arrives at once finds
        // it.
        synchronized(pendingRequests) { pendingRequests.put(sid, param) }
        val request = AbRequest.Builder()
            .setSids(intArrayOf(sid)) // 业务sid
            .setCid(cid) // 业务cid
            .setCid2(cid2)
            .setVersionCode(AppUtils.getVersionCode(context, context.packageName)) // 应用版本号
            .setLocale(param.locale) // 手机语言
            .setBuyChannel(param.buyChannel) // 买量渠道
            .setUserFrom(param.userFrom) // 用户来源
            .setEntrance(entrance) // 流量入口标记
            .setCdays(param.cdays) // 安装天数
            .setAndroidId(RomDetector.getAndroidId(context)) // 设备标识
            .setGpVersion(true) // GP版本
            .setChannelType(param.channelType) // 渠道投放类型 1-自然量 2-非自然量
            .build(context)
        Logger.d("ABTestManager", "sid: $sid cid: $cid cid2: $cid2 versionCode: ${AppUtils.getVersionCode(context, context.packageName)} locale: ${LocaleUtils.format(RomDetector.getLocale(context))} buyChannel: ${param.buyChannel} cdays: ${param.cdays} androidID: ${RomDetector.getAndroidId(context)} userFrom: ${param.userFrom} entrance: ${entrance}" )
        try {
            // An exception thrown while starting is only printed. The pending entry stays in place
            // and the LiveData remains Loading.
            request.startRequest(ConfigRequestCallback(sid, param, context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the bean on first use. The !! throws if ViewFactory returns null for the sid. Every
     * call blocks the calling thread while readObjectByCache runs.
     */
    @JvmStatic
    fun getConfigBean(sid: Int): AbsConfigBean {
        var config = configBeans.get(sid)
        if (config == null) {
            config = ViewFactory.createItem(sid)
            config?.let { configBeans.put(sid, it) }
        }

        return config !!.apply {
            runBlocking {
                readObjectByCache()
            }
        }
    }

    /**
     * Returns "datas" only when the text is non-empty, parses as JSON and has "success" true. In
     * every other case, including a parse failure, it returns null.
     */
    private fun extractDatas(response: String?): JSONObject? {
        try {
            if (!TextUtils.isEmpty(response)) {
                val responseObj = JSONObject(response)
                if (responseObj.optBoolean("success")) {
                    return responseObj.optJSONObject("datas")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads all configurations.
     * If BuyChannel SDK isn`t initialized, sets a flag to delay loading until initialization is complete.
     * Otherwise loads configurations asynchronously.
     */
    @JvmStatic
    fun loadAllConfigs() {
        if (!buyChannelInitialized) {
            Logger.d(
                "ABTestManager",
                "isBuyChannelInitialized: $buyChannelInitialized, set isPendingToLoadConfig true"
            )
            pendingLoadConfig = true
            return
        }
        // Each loadConfig call only starts its request, so the three sids run concurrently. Their
        // results arrive later through the callbacks.
        GlobalScope.launch {
            Logger.d("ABTestManager", "loadAllConfigs")
            loadConfig(AppHolder.getContext(), 1170)
            loadConfig(AppHolder.getContext(), 952)
            loadConfig(AppHolder.getContext(), 1171)
        }
    }

    /**
     * Loads config.
     *
     * @param context The context of the application.
     * @param sid The sid of the configuration to load.
     */
    @JvmStatic
    fun loadConfig(context: Context, sid: Int) {
        requestConfig(context, sid)
    }

    @Synchronized
    fun getLiveData(sid: Int): MutableLiveData<ConfigResult> {
        var liveData = configLiveData.get(sid)
        if (liveData == null) {
            liveData = MutableLiveData()
            configLiveData.put(sid, liveData)
        }
        return liveData
    }

    /**
     * Called when the BuyChannel SDK is initialized.
     * Sets the [buyChannelInitialized] flag to true, loads pending configs if any, and adds a listener
     * to detect changes in buy channel.
     */
    fun onBuyChannelSdkInitialized() {
        Logger.d("ABTestManager", "onBuyChannelSdkInitialized")
        // The flag is set before loadAllConfigs is called, so that call goes ahead instead of
        // deferring again.
        buyChannelInitialized = true
        if (pendingLoadConfig) {
            Logger.d("ABTestManager", "isPendingToLoadConfig: $pendingLoadConfig")
            loadAllConfigs()
            pendingLoadConfig = false
        }
        // add listener to detect the buy channel change when SDK is initialized
        val curBuyChannel = CommerceTracker.getBuyChannel()
        // The listener keeps this channel fixed, so every later update that shows a different
        // channel triggers a reload, not just the first change.
        CommerceTracker.addCallback(BuyChannelListener(curBuyChannel))
    }

    /**
     * Carries the params of its own request, so both callbacks can tell whether a newer request
     * for the sid has replaced it.
     */
    private class ConfigRequestCallback(
        private val sid: Int,
        private val params: AbTestParams,
        private val context: Context
    ) : AbRequest.Callback {


        override fun onResponse(response: String) {
            if (takePending(sid, params)) {
                Logger.d("ABTestManager", "sid: $sid response: $response")
                val configBean: AbsConfigBean = getConfigBean(sid)
                val datas = extractDatas(response)
                if (datas != null) {
                    // The data is saved and then read back, so the bean's fields hold the new
                    // values before Success is posted. This blocks the callback thread.
                    runBlocking {
                        configBean.saveObjectToCache(datas)
                        configBean.readObjectByCache()
                    }
                    CommerceStatistic.report(
                        context,
                        CommerceStatistic.Builder()
                            .setFunId(534)
                            .setObj(context.packageName)
                            .setOptionCode("ab_request")
                            .setOptionResult("1")
                            .setEntrance(sid.toString())
                            .setTabCategory(configBean.abTestId.toString())
                            .setAssociatedObj("200")
                            .setRemark("ok")
                    )
                    getLiveData(sid).setValueSafely(ConfigResult.Success(data = configBean))
                } else {
                    // A response that is unsuccessful or has no "datas" becomes Error(-1), and no
                    // statistic is reported on this path.
                    getLiveData(sid).setValueSafely(ConfigResult.Error(-1))
                }
            } else {
                Logger.d("ABTestManager", "sid: $sid request is changed. Ignore this response")
            }
        }

        override fun onError(errorMsg: String?, errorCode: Int) {
            // Error handling moves to the main thread before the pending check runs.
            GlobalScope.launch(Dispatchers.Main) {
                if (takePending(sid, params)) {
                    Logger.e("ABTestManager", errorMsg)
                    getLiveData(sid).setValueSafely(ConfigResult.Error(errorCode))
                    CommerceStatistic.report(
                        context,
                        CommerceStatistic.Builder()
                            .setFunId(534)
                            .setObj(context.packageName)
                            .setOptionCode("ab_request")
                            .setOptionResult("1")
                            .setEntrance(sid.toString())
                            .setAssociatedObj(errorCode.toString())
                            .setRemark(errorMsg ?: "")
                    )
                } else {
                    Logger.d("ABTestManager", "sid: $sid request is changed. Ignore this error")
                }
            }
        }
    }

    private class BuyChannelListener(private val buyChannel: String) : BuyTrackerListener() {

        override fun onUserInfoUpdate(info: UserInfo?) {
            val newBuyChannel: String = CommerceTracker.getBuyChannel()
            if (buyChannel != newBuyChannel) {
                Logger.d("ABTestManager", "buyChannel ${buyChannel} -> ${newBuyChannel}")
                loadAllConfigs()
            }
        }
    }

    /**
     * Parameters of one request, compared field by field in equals to decide whether a result is
     * stale.
     */
    internal class AbTestParams {
        var locale: String? = null
        var buyChannel: String? = null
        var userFrom = -1
        var cdays = 0
        var channelType: Int = 0

        override fun equals(other: Any?): Boolean {
            if (other is AbTestParams) {
                return locale == other.locale && buyChannel == other.buyChannel && userFrom == other.userFrom && cdays == other.cdays && channelType == other.channelType
            }
            return false
        }
    }
}
