/*
 * Records operation events under statistic id 103 and also sends them to the Thinking tracker.
 * uploadData is the single entry point. If StatisticsInitializer is not ready, the event is
 * written to a database table on a dedicated single thread, and fire later replays and deletes
 * those rows through uploadData on that same thread. Once initialized, uploadData builds a
 * "||"-joined string in a coroutine and uploads it either directly through StatisticsManager or
 * through the base uploadStatistic. The report helpers only fix funId, optionCode and formatted
 * values for ad, user and promotion events.
 */
package com.poc.idiomx.stats

import android.content.Context
import android.text.TextUtils
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.cs.bd.adsdk.AdReporter
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.GroMoreAdWrapper
import com.cs.bd.utils.StringUtils
import com.cs.statistic.StatisticsManager
import com.cs.statistic.params.UploadOption
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.ad.UserValue
import com.poc.idiomx.ad.UserValueManager
import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.adsdk.StatisticsInitializer
import com.poc.idiomx.adsdk.ThinkingTracker
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.StatisticTempDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import sdk.base.statistic.operation.OperationStatistic

/**
 * 103 运营统计
 */
object Seq103Statistic : OperationStatistic() {
    /**
     * Read once from resources when the object first loads, and used as the default funId of
     * uploadData.
     */
    private val defaultFunId =
        AppHolder.getContext().resources.getInteger(R.integer.statistic_fun_id_103)
    /**
     * Running both saving and replay on one thread keeps database writes and the fire loop in
     * sequence, so a save is not run in parallel with a drain.
     */
    private val statisticsThread = newSingleThreadContext("statistics_task_thread")
    private val helper: StatEventBuilder = StatEventBuilder()

    /**
     * 统计未初始化时，先把数据暂存到数据库
     */
    private fun saveTempData(
        funId: Int,
        obj: String,
        optionCode: String,
        optionResult: Int,
        entrance: String,
        tabCategory: String,
        position: String,
        associatedObj: String,
        adId: String,
        remark: String,
        immediately: Boolean
    ) {
        // Keeps every argument, including the immediately flag, so a replayed event is uploaded
        // the same way it was first requested.
        val dataBean =
            StatisticTempDataBean(
                funId,
                obj,
                optionCode,
                optionResult,
                entrance,
                tabCategory,
                position,
                associatedObj,
                adId,
                remark,
                immediately
            )
        // Returns at once; the insert runs later on the statistics thread.
        GlobalScope.launch(statisticsThread) {
            AppDatabase.instance.statisticTempDataDao().addDataBean(dataBean)
        }
    }

    /**
     * 上传暂存的数据，并从数据库中删除
     */
    fun fire() {
        // Loads all stored rows, then re-sends each one through uploadData, replacing null text
        // columns with "", the same default uploadData uses.
        GlobalScope.launch(statisticsThread) {
            val tempDataDao = AppDatabase.instance.statisticTempDataDao()
            val dataBeanList = tempDataDao.loadDataBeans()
            for (bean in dataBeanList) {
                uploadData(
                    bean.funId,
                    bean.obj ?: "",
                    bean.optionCode ?: "",
                    bean.optionResults,
                    bean.entrance ?: "",
                    bean.tabCategory ?: "",
                    bean.position ?: "",
                    bean.associatedObj ?: "",
                    bean.aId ?: "",
                    bean.remark ?: "",
                    bean.immediately
                )
                // Each row is deleted right after its own upload call, so an exception part way
                // through leaves the rows not yet reached in the table.
                tempDataDao.removeDataBean(bean)
            }
        }
    }

    /**
     *
     * @param obj 统计对象
     * @param optionCode 操作代码
     * @param optionResult 操作结果
     * @param entrance 入口
     * @param tabCategory tab、关卡信息
     * @param position 位置
     * @param associatedObj 关联对象
     * @param adId 广告ID
     * @param remark 备注
     *
     * 如果需要即可上传，[immediately] 就传true
     */
    fun uploadData(
        funId: Int = defaultFunId,
        obj: String = "",
        optionCode: String,
        optionResult: Int = 1,
        entrance: String = "",
        tabCategory: String = "",
        position: String = "",
        associatedObj: String = "",
        adId: String = "",
        remark: String = "",
        immediately: Boolean = false
    ) {
        // Rejects an empty optionCode before anything is stored or sent.
        if (TextUtils.isEmpty(optionCode)) {
            throw IllegalArgumentException("optionCode cannot be empty")
        }
        // Until statistics are initialized, events are only stored; the caller gets no signal that
        // the upload is postponed.
        if (!StatisticsInitializer.isInitialized()) {
            saveTempData(
                funId,
                obj,
                optionCode,
                optionResult,
                entrance,
                tabCategory,
                position,
                associatedObj,
                adId,
                remark,
                immediately
            )
            return
        }
        // The string building and the uploads run on a default-dispatcher coroutine, so uploadData
        // returns before anything is sent.
        GlobalScope.launch {
            val strValue = StringBuffer()
            // Example: funId 2799, obj "pkg", optionCode "user_active", position "u" and other
            // defaults give "2799||pkg||user_active||1||||||u||||||", with ten fields always
            // present even when empty.
            strValue.append(funId)
            strValue.append("||")
            strValue.append(obj)
            strValue.append("||")
            strValue.append(optionCode)
            strValue.append("||")
            strValue.append(optionResult)
            strValue.append("||")
            strValue.append(entrance)
            strValue.append("||")
            strValue.append(tabCategory)
            strValue.append("||")
            strValue.append(position)
            strValue.append("||")
            strValue.append(associatedObj)
            strValue.append("||")
            strValue.append(adId)
            strValue.append("||")
            strValue.append(remark)
            // immediately sends at once through StatisticsManager with UploadOption(3, true);
            // otherwise the base class upload path is used.
            if (immediately) {
                StatisticsManager.getInstance(AppHolder.getContext())
                    .uploadStatisticData(
                        103,
                        funId,
                        StringUtils.toString(strValue),
                        UploadOption(3, true)
                    )
            } else {
                uploadStatistic(AppHolder.getContext(), 103, funId, strValue)
            }
            // A Thinking event is tracked only when the helper builds one for this optionCode.
            val listEvent = helper.buildEvent(optionCode, obj, entrance, tabCategory, position, associatedObj)
            if (listEvent != null) {
                ThinkingTracker.trackEvent(listEvent.category, listEvent.params)
            }
        }
    }

    /**
     * Uses the resource default funId, unlike the 2799 reports below.
     */
    fun reportPullUp() {
        uploadData(optionCode = "jiguang_pullup")
    }

    fun reportJiguangStart() {
        uploadData(optionCode = "jiguang_start")
    }

    /**
     * The cpa value is carried in tabCategory.
     */
    fun reportCpa(cpa: String) {
        uploadData(
            funId = 2799, obj = AppHolder.getContext().packageName,
            optionCode = "server_cpa", tabCategory = cpa
        )
    }

    /**
     * 上报转盘奖励统计
     */
    fun uploadTurntableAd(entrance: String, entranceId: Int, tabCategory: Int, userValue: UserValue?) {
        // Runs on the IO dispatcher, then goes through uploadData, which starts its own coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            val userValueManager = UserValueManager
            val crowdLabel = userValueManager.getCrowdLabel(userValue)
            // Example: crowd name "A", cpa 1.5, arpu 2.0, roi 0.3, label "L" give
            // "A#cam:1.5#adset:null#2.0#cam:0.3#adset:null#L". A null userValue puts 0.0 in the
            // three numeric slots.
            val tabCategoryStr =
                (userValueManager.getCrowdName(userValue) + "#" + "cam:${userValue?.cpa ?: 0.0f}" + "#adset:null#" +
                "${userValue?.arpu ?: 0.0f}" + "#cam:${userValue?.roi ?: 0.0f}" + "#adset:null#"
                + crowdLabel)
            uploadData(
                funId = 2799, obj = AppHolder.getContext().packageName,
                optionCode = "turntable_adward",
                entrance = entrance,
                tabCategory = tabCategoryStr,
                position = "S$tabCategory",
                associatedObj = crowdLabel
            )
        }
    }

    /**
     *  报活
     */
    fun reportUserActive(context: Context, userValues: Float) {
        val tracker = CommerceTracker
        val userRegion = tracker.getUserRegion()
        val userToken = tracker.getUserToken()
        val buyChannel = tracker.getBuyChannel()
        // Example: userValues 0.5, region "CN", token "t", channel "c" give "0.5#CN:t#c", sent as
        // position.
        val u =
            "${userValues}" + "#" + userRegion + ":" + userToken + "#" + buyChannel
        uploadData(
            funId = 2799, obj = context.packageName,
            optionCode = "user_active", position = u
        )
    }

    /**
     * 广告展示ecpm
     */
    fun reportAdShowValue(adData: AdData) {
        // Only GroMore ads are reported, and reward ads are left to reportRewardAdShowValue.
        if (adData is GroMoreAdWrapper) {
            if (adData.getAdObject() is GMRewardAd) {
                return
            }
            val str = StringBuilder().apply {
                append(adData.getAdConfig().getModuleIds()[0])
                append("#")
                append(adData.getAdNetworkRitId2())
                append(":")
                // Uses the ad's own ecpm when it is positive, else the value AdReporter gives for
                // the network rit id, then divides by 100: 1500 becomes 15.0, giving
                // "module#rit:15.0".
                append((if (adData.getEcpm() > 0) adData.getEcpm() else AdReporter.getEcpm(AppHolder.getContext(), adData.getAdNetworkRitId2()).toFloat()) /100f)
            }
            uploadData(
                funId = 2799, obj = AppHolder.getContext().packageName,
                optionCode = "ad_show_value", tabCategory = str.toString(), position = "L" + StageManager.currentStageId
            )
        }
    }

    fun reportRewardAdShowValue(adData: AdData, entrance:Int) {
        if (adData is GroMoreAdWrapper) {
            // Mirror of reportAdShowValue for reward ads only; it also records entrance as text.
            if (adData.getAdObject() !is GMRewardAd) {
                return
            }
            val str = StringBuilder().apply {
                append(adData.getAdConfig().getModuleIds()[0])
                append("#")
                append(adData.getAdNetworkRitId2())
                append(":")
                append((if (adData.getEcpm() > 0) adData.getEcpm() else AdReporter.getEcpm(AppHolder.getContext(), adData.getAdNetworkRitId2()).toFloat()) /100f)
            }
            uploadData(
                funId = 2799, obj = AppHolder.getContext().packageName,
                optionCode = "ad_show_value", entrance = entrance.toString(), tabCategory = str.toString(), position = "L" + StageManager.currentStageId
            )
        }
    }
}
