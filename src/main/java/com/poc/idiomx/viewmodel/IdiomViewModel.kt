/*
 * Loads the game's remote state (bonus config, ink, sign-in, level, regression reward, sync
 * download and cash-out order) through IdiomRepository and WithdrawRepository, and publishes each
 * result into its own LiveData. initPropertyData runs fetchPropertyData once, which starts all the
 * requests concurrently on the IO dispatcher, copies activity join amounts into the bonus configs,
 * and hands the merged config to BonusMissionManager and the LiveData. The lookup helpers read
 * universalBonusLiveData, so they return null until a fetch has stored it. Game progress moves
 * through three steps: getGameProgress builds the current cache, commitCurrentGameProgress stores
 * it, and uploadGameProgresses sends every stored cache to the server and deletes them. Both of
 * the last two run on one dedicated thread. The remaining methods launch on GlobalScope and report
 * their outcome through a LiveData or a callback.
 */
package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.starter.Logger
import com.google.gson.Gson
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.net.bean.BaseIdiomConfig
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CommonActivityInfoResponseBean
import com.poc.idiomx.net.bean.CommonActivityRequestBean
import com.poc.idiomx.net.bean.ConsumeInkRequestBean
import com.poc.idiomx.net.bean.IMarkActivity
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.net.bean.LevelSyncRequestBean
import com.poc.idiomx.net.bean.RegressionRewardResponseBean
import com.poc.idiomx.net.bean.RegressionSyncRequestBean
import com.poc.idiomx.net.bean.SignInInfoResponseBean
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.db.GameProgressCache
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.repository.WithdrawRepository
import com.poc.idiomx.setValueOnMainThread
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

/**
 * userData must hold a user before getGameProgress or uploadGameProgresses runs, because both
 * dereference userData.value with !!.
 */
class IdiomViewModel(private val userData: MutableLiveData<UserBean?>) : ViewModel() {

    companion object
    /**
     * Set to true by initPropertyData after a fetch returns; passing reload = true clears it so
     * the next call fetches again.
     */
    private var mInit = false
    /**
     * Keeps a second fetchPropertyData from starting while one is running; it is reset in a
     * finally block, so a failed fetch does not leave it stuck at true.
     */
    private var mFetching = false
    /**
     * Holds the progress record being built for the current game; null until getGameProgress
     * creates it, and uploadGameProgresses clears it so the next game gets a new key.
     */
    var currentProgressCache: GameProgressCache? = null
    private val mRepository: IdiomRepository = IdiomRepository()
    internal val repository: IdiomRepository get() = mRepository
    private val mOrderRepository: WithdrawRepository = WithdrawRepository()
    val universalBonusLiveData = MutableLiveData<UniversalBonusResponseBean>()
    val syncDownloadLiveData = MutableLiveData<SyncDataDownloadResponseBean>()
    val regressionRewardLiveData = MutableLiveData<RegressionRewardResponseBean>()
    val signInInfoLiveData = MutableLiveData<SignInInfoResponseBean>()
    val levelLiveData = MutableLiveData<LevelResponseBean>()
    val cashOutOrderLiveData = MutableLiveData<CashOutOrderResponseBean>()
    /**
     * Commits and uploads both switch to this single thread, so a commit can never interleave with
     * the load, upload and remove sequence of an upload.
     */
    private val mGameProgressContext = newSingleThreadContext("game_progress_thread")
    /**
     * Stage ids that hasPendingTurntableAward has already reported; entries are only added, never
     * removed here.
     */
    private val mLevelMap = mutableMapOf<Int, Boolean>()


    /**
     * Fetches the ink count on IO and passes it to PenInkMgr; any failure, including one from
     * await, is swallowed, so PenInkMgr keeps its previous value.
     */
    suspend fun reloadPenInk() {
        Logger.log("PenInkMgr", "重新获取笔墨值")
        val inkDef2: Deferred<Int> = GlobalScope.async(Dispatchers.IO) {
            mRepository.getInkNum2()
        }
        try {
            PenInkMgr.getInstance().syncFromServer(inkDef2.await())
        } catch (e: Exception) {
        }
    }

    fun setInitialized(value: Boolean) {
        mInit = value
    }

    fun isInitialized(): Boolean {
        return mInit
    }

    /**
     * Reports 0 on success, the NetworkException errorCode on a network error (-1 when that code
     * is null), and -1 for any other exception.
     */
    fun signIn(signInRequestBean: SignInRequestBean, mutableLiveData: MutableLiveData<Int>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                mRepository.requestSignIn(signInRequestBean)
                mutableLiveData.setValueOnMainThread(0)
            } catch (e: Exception) {
                if (e is NetworkException) {
                    mutableLiveData.setValueOnMainThread(e.errorCode ?: -1)
                } else {
                    mutableLiveData.setValueOnMainThread(-1)
                }
            }
        }
    }

    /**
     * person = true asks the server to raise the person level by 1, false the building level by 1.
     * The server result goes into levelLiveData before the callback receives true; on failure only
     * the callback is invoked, with false.
     */
    fun syncLevel(person: Boolean, callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val request = LevelSyncRequestBean()
                if (person) {
                    request.personLevelIncrease = 1
                } else {
                    request.buildingLevelIncrease = 1
                }
                val result = mRepository.syncLevelInfo(request)
                levelLiveData.setValueOnMainThread(result)
                callback?.invoke(true)
            } catch (e: Exception) {
                callback?.invoke(false)
            }
        }
    }

    /**
     * dayReward is always sent as toDayReward, while draw only sets the request's draw field to 1
     * when true and otherwise leaves its default.
     */
    fun syncRegressionReward(
        dayReward: Int = 0,
        draw: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val request = RegressionSyncRequestBean()
                request.toDayReward = dayReward
                if (draw) request.draw = 1
                val result = mRepository.syncRegressionReward(request)
                regressionRewardLiveData.setValueOnMainThread(result)
                callback?.invoke(true)
            } catch (e: Exception) {
                callback?.invoke(false)
            }
        }
    }


    /**
     * Clears currentProgressCache first, then on the progress thread loads the user's stored
     * caches and parses each JSON value into a GameProgress. Entries that parse to null are left
     * out of the upload. Example: with 3 caches and one parsing to null, 2 progresses are sent,
     * and after success all 3 caches are removed.
     */
    suspend fun uploadGameProgresses() {
        currentProgressCache = null
        withContext(mGameProgressContext) {
            val caches = mRepository.loadGameProgresses(userData.value!!.userId)
            val gson = Gson()
            for (cache in caches) {
                cache.gameProgress = gson.fromJson(
                    cache.value, SyncDataUploadRequestBean.GameProgress::class.java
                )
            }
            val progressList = ArrayList<SyncDataUploadRequestBean.GameProgress>()
            for (cache in caches) {
                val gameProgress = cache.gameProgress
                if (gameProgress != null)
                    progressList.add(gameProgress)
            }
            // Returns from the withContext block only, so no request is sent when nothing parsed.
            if (progressList.isEmpty()) return@withContext
            try {
                val request = SyncDataUploadRequestBean()
                request.gameProgressList = progressList
                // Caches are removed only after this call succeeds; if it throws, the exception is
                // printed and every cache stays stored for the next upload.
                mRepository.syncDataUpload(request)
                for (cache in caches) {
                    mRepository.removeProgress(cache)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the amount to consumeInk with its sign flipped, so ink = 5 becomes num = -5. The
     * server's returned count is published, and any failure is ignored.
     */
    fun addInk(ink: Int, penInkLiveData: MutableLiveData<Int>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val request = ConsumeInkRequestBean()
                request.num = -ink
                val result = mRepository.consumeInk(request)
                Logger.log("PenInkMgr", "增加笔墨同步服务器：当前笔墨值：" + result)
                penInkLiveData.setValueOnMainThread(result)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Does nothing when getGameProgress has not created a cache since the last upload. Otherwise
     * it stores the progress on the cache and persists it on the progress thread.
     */
    suspend fun commitCurrentGameProgress(progress: SyncDataUploadRequestBean.GameProgress) {
        val c = currentProgressCache
        if (null != c) {
            c.gameProgress = progress
            withContext(mGameProgressContext) {
                mRepository.commitProgress(c)
            }
        }
    }

    /**
     * Makes no local change; it asks the server for the current ink count through syncInkNum and
     * publishes that value.
     */
    fun consumeInk(penInkLiveData: MutableLiveData<Int>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = mRepository.syncInkNum()
                Logger.log("PenInkMgr", "消费体力同步服务器：当前笔墨值：" + result)
                penInkLiveData.setValueOnMainThread(result)
            } catch (e: Exception) {
            }
        }
    }

    suspend fun fetchPropertyData() {
        // A call made while a fetch is running returns at once without waiting for it.
        if (mFetching) return
        mFetching = true
        try {
            // All eight requests are started before the first await, so they run concurrently
            // rather than one after another.
            val bDef: Deferred<UniversalBonusResponseBean> = GlobalScope.async(Dispatchers.IO) {
                mRepository.getUniversalBonusConfig()
            }
            val inkDef: Deferred<Int> = GlobalScope.async(Dispatchers.IO) {
                mRepository.getInkNum2()
            }
            val aDef: Deferred<CommonActivityInfoResponseBean> = GlobalScope.async(Dispatchers.IO) {
                mRepository.requestCommonActivityInfo()
            }
            val downloadDef: Deferred<SyncDataDownloadResponseBean> = GlobalScope.async (Dispatchers.IO){
                // A null download throws inside the async block, and that exception is rethrown at
                // downloadDef.await.
                mRepository.syncDataDownload()!!
            }
            val signInfoDef: Deferred<SignInInfoResponseBean> = GlobalScope.async (Dispatchers.IO){
                mRepository.requestSignInInfo()
            }
            val regressionDef: Deferred<RegressionRewardResponseBean> = GlobalScope.async (Dispatchers.IO){
                mRepository.getRegressionRewardInfo()
            }
            val levelDef: Deferred<LevelResponseBean> = GlobalScope.async (Dispatchers.IO){
                mRepository.getLevelInfo()
            }

            val cashOutOrderDef: Deferred<CashOutOrderResponseBean> = GlobalScope.async (Dispatchers.IO){
                mOrderRepository.requestCashOutOrder()
            }

            // Results are awaited in this fixed order. The first await that throws leaves the
            // function, so none of the later LiveData values are published.
            val activityInfo = aDef.await()
            val b = bDef.await()
            // For each game, mission and turntable config, the first activity info with a matching
            // type sets the join amount. Configs with no match keep their existing value. Nothing
            // is merged when activityInfos is null.
            activityInfo.activityInfos?.let {
                val gameConfigs = b.idiomGameConfigsList
                if (gameConfigs != null) {
                    for (config in gameConfigs) {
                        for (info in it) {
                            if (config.activityType == info.activityType) {
                                config.initActivityJoinAmount(info.joinAmount)
                                break
                            }
                        }
                    }
                }
                val missionConfigs = b.idiomMissionConfigsList
                if (missionConfigs != null) {
                    for (config in missionConfigs) {
                        for (info in it) {
                            if (config.activityType == info.activityType) {
                                config.initActivityJoinAmount(info.joinAmount)
                                break
                            }
                        }
                    }
                }
                // Turntable entries are matched by getActivityTypeName instead of the activityType
                // field used for the other two lists.
                for (trConfig in b.idiomTurntableList) {
                    for (info in it) {
                        if (trConfig.getActivityTypeName() == info.activityType) {
                            trConfig.initActivityJoinAmount(info.joinAmount)
                            break
                        }
                    }
                }
            }

            // BonusMissionManager receives the merged config before universalBonusLiveData, which
            // the lookup helpers below read.
            BonusMissionManager.update(b)
            universalBonusLiveData.setValueOnMainThread(b)

            val signInfo = signInfoDef.await()
            signInInfoLiveData.setValueOnMainThread(signInfo)

            val ink = inkDef.await()
            PenInkMgr.getInstance().syncFromServer(ink)

            val download = downloadDef.await()
            syncDownloadLiveData.setValueOnMainThread(download)

            val regression = regressionDef.await()
            regressionRewardLiveData.setValueOnMainThread(regression)

            val level = levelDef.await()
            levelLiveData.setValueOnMainThread(level)

            val cashOutOrder = cashOutOrderDef.await()
            cashOutOrderLiveData.setValueOnMainThread(cashOutOrder)

            Logger.log(
                "IdiomViewModel",
                "获取到通用配置：" + b + " 笔墨值" + ink + " 通关值" + download + " 订单信息" + cashOutOrder
            )
        } finally {
            mFetching = false
        }
    }

    /**
     * Queries the stored prizes on IO and then switches to Main, because LiveData.value may only
     * be set on the main thread.
     */
    fun getAllPrizeInfo(prizeLiveData: MutableLiveData<List<TurntablePrizeBean>>) {
        GlobalScope.launch (Dispatchers.IO){
            val list = mRepository.queryAllPrizes()
            withContext(Dispatchers.Main) {
                prizeLiveData.value = list
            }
        }
    }

    /**
     * Creates the cache on first use, with key one past the user's last stored key: a last key of
     * 7 gives 8. Until an upload clears it, every call returns the same GameProgress object, so
     * callers modify it in place.
     */
    fun getGameProgress(): SyncDataUploadRequestBean.GameProgress {
        if (null == currentProgressCache) {
            val newCache = GameProgressCache()
            newCache.key = mRepository.getLastGameProgressKey(userData.value!!.userId) + 1
            newCache.userId = userData.value!!.userId
            newCache.gameProgress = SyncDataUploadRequestBean.GameProgress()
            currentProgressCache = newCache
        }
        return currentProgressCache!!.gameProgress!!
    }

    /**
     * Returns null when no bonus config is loaded or its game list is null or empty, and an empty
     * list when no config has this enterCode.
     */
    fun getIdiomGameConfigs(enterCode: Int): List<IdiomGameConfig>? {
        val value = universalBonusLiveData.value
        if (null != value) {
            val configList = value.idiomGameConfigsList
            if (configList != null && !configList.isEmpty()) {
                val ret = ArrayList<IdiomGameConfig>()
                value.idiomGameConfigsList!!.forEach {
                    if (it.enterCode == enterCode) ret.add(it)
                }
                return ret
            }
        }
        return null
    }


    /**
     * Follows the same rules as getIdiomGameConfigs, applied to the mission config list.
     */
    fun getIdiomMissionConfigs(enterCode: Int): List<IdiomMissionConfig>? {
        val value = universalBonusLiveData.value
        if (null != value) {
            val configList = value.idiomMissionConfigsList
            if (configList != null && !configList.isEmpty()) {
                val ret = ArrayList<IdiomMissionConfig>()
                value.idiomMissionConfigsList!!.forEach {
                    if (it.enterCode == enterCode) ret.add(it)
                }
                return ret
            }
        }
        return null
    }

    /**
     * Returns the first turntable entry whose level equals the argument; null when the config is
     * not loaded or no entry matches.
     */
    fun getTurntableInfo(level: Int): IdiomTurntableInfo? {
        val configListValue = universalBonusLiveData.value?.idiomTurntableList
        if (configListValue != null) {
            val ret = ArrayList<IdiomTurntableInfo>()
            configListValue.forEach {
                if (it.level == level) ret.add(it)
            }
            return ret.firstOrNull()
        }
        return null
    }


    /**
     * With reload = false and a previous fetch completed, the call returns without a network
     * request.
     */
    suspend fun initPropertyData(reload: Boolean) {
        if (reload) setInitialized(false)
        if (isInitialized()) return
        Logger.log("init", "初始化配置")
        fetchPropertyData()
        setInitialized(true)
    }


    /**
     * Checks the stage just before the current one: with currentStageId 4 it looks for an
     * unreceived turntable award at level 3. The stage is recorded whenever the config is loaded,
     * whether or not an award was found. A later call for the same stage therefore returns false.
     */
    fun hasPendingTurntableAward(): Boolean {
        val value = universalBonusLiveData.value
        if (null != value) {
            val idiomTurntableList = value.idiomTurntableList
            var activityInfo: IdiomTurntableInfo? = null
            val trConfigSet: MutableList<IdiomTurntableInfo> = mutableListOf()
            idiomTurntableList.forEach {
                if (it.level == StageManager.currentStageId - 1 && !it.hasReceiveAward()) {
                    trConfigSet.add(it)
                }
            }
            trConfigSet.firstOrNull()?.let {
                activityInfo = it
            }
            // each stage reports its pending award only once
            val hadShown = mLevelMap.containsKey(StageManager.currentStageId - 1)
            mLevelMap[StageManager.currentStageId - 1] = true
            return activityInfo != null && !hadShown
        }
        return false
    }

    /**
     * 标注活动已经参加
     */
    fun markCommonActivity(config: IMarkActivity, callbackSuccess: ((Boolean) -> Unit)) {
        // An empty or null activity name fails synchronously, before anything is launched. For a
        // BaseIdiomConfig, enterCode 5 or 7 sends the type as a timing type with an empty activity
        // list, and any other code sends it as an activity type. Other configs send their activity
        // type name. markActivityJoin runs only after the server call succeeds, and the callback
        // then runs on Main.
        val activityName = config.getActivityTypeName()
        if (activityName.isNullOrEmpty()) {
            callbackSuccess(false)
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val request = CommonActivityRequestBean()
                if (config is BaseIdiomConfig) {
                    val enterCode = config.enterCode
                    if (enterCode == 5 || enterCode == 7) {
                        request.timingTypeList = mutableListOf(config.activityType!!)
                        request.activityTypeList = ArrayList()
                    } else {
                        request.activityTypeList = mutableListOf(config.activityType!!)
                    }
                } else {
                    request.activityTypeList = mutableListOf(config.getActivityTypeName()!!)
                }
                mRepository.markCommonActivity(request)
                config.markActivityJoin()
                callbackSuccess(true)
            } catch (e: Exception) {
                callbackSuccess(false)
            }
        }
    }

    /**
     * Deletes the stored prize for this level on IO; if no prize is stored for that level, nothing
     * happens.
     */
    fun movePrizeInfo(level: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val prizeBean = mRepository.queryPrize(level)
            if (null != prizeBean) mRepository.deletePrize(prizeBean)
        }
    }

    /**
     * Stores a new prize record for the level without checking for an existing one, so repeated
     * calls can add several records for one level.
     */
    fun recordPrizeInfo(level: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val prizeBean = TurntablePrizeBean()
            prizeBean.level = level
            mRepository.addPrize(prizeBean)
        }
    }
}
