/*
 * Serves the idiom game's local data and its server calls from one class. Dictionary rows, saved
 * game progress, stage questions and turntable prizes pass straight to DAOs taken from
 * AppDatabase. Ink, level, regression reward, activity, sign-in and sync requests go through
 * QuizApi inside executeHttp. Each network method maps the ApiResponse the same way: an
 * ApiSuccessResponse gives the payload, an ApiFailedResponse becomes a NetworkException with
 * errorCode and errorMsg, and any other response has its error printed and is thrown without a
 * code. The exceptions to this pattern are that syncDataDownload turns error code 2000 into an
 * empty bean, and consumeInk keeps a preference counter of ink spent in calls that did not
 * succeed.
 */
package com.poc.idiomx.repository

import com.google.gson.Gson
import com.poc.idiomx.api.QuizApi
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CommonActivityInfoRequestBean
import com.poc.idiomx.net.bean.CommonActivityInfoResponseBean
import com.poc.idiomx.net.bean.CommonActivityRequestBean
import com.poc.idiomx.net.bean.CommonActivityResponseBean
import com.poc.idiomx.net.bean.ConsumeInkRequestBean
import com.poc.idiomx.net.bean.InkRequestBean
import com.poc.idiomx.net.bean.InkResponseBean
import com.poc.idiomx.net.bean.LevelRequestBean
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.net.bean.LevelSyncRequestBean
import com.poc.idiomx.net.bean.RegressionRequestBean
import com.poc.idiomx.net.bean.RegressionRewardResponseBean
import com.poc.idiomx.net.bean.RegressionSyncRequestBean
import com.poc.idiomx.net.bean.SignInInfoRequestBean
import com.poc.idiomx.net.bean.SignInInfoResponseBean
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.net.bean.UniversalBonusRequestBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.GameProgressCache
import com.poc.idiomx.persistence.db.GameProgressDao
import com.poc.idiomx.persistence.db.IdiomBean
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.persistence.db.IdiomStageBean
import com.poc.idiomx.persistence.db.IdiomStageDao
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.persistence.db.TurntablePrizeDao
import kotlin.math.abs

class IdiomRepository : BaseRepository() {
    /**
     * The idiom DAO is fetched once per repository, and the dictionary methods below forward to it
     * with no extra logic.
     */
    private val idiomDao = AppDatabase.instance.idiomDao()

    /**
     * Gives true once the dictionary table holds at least one row, and false when the count is
     * zero.
     */
    fun hasIdiomDicData() : Boolean = idiomDao.getIdiomDicDataCount() > 0

    fun clearIdioms() = idiomDao.deleteAllBeans()

    fun addIdiomBean(bean: IdiomBean) = idiomDao.addIdiomBean(bean)

    /**
     * Behaves exactly like addIdiomBean2, because both forward an IdiomBean2 to the same DAO
     * overload.
     */
    fun addIdiomBean(bean: IdiomBean2) = idiomDao.addIdiomBean(bean)

    fun addIdiomBean2(bean: IdiomBean2) = idiomDao.addIdiomBean(bean)

    fun getIdiomBean(words: String) = idiomDao.loadIdiomBean(words)

    fun getBeansWithAlphabet(alphabet : String) = idiomDao.loadBeanWithAlphabet(alphabet)

    fun getBeansWithWord(words: String) = idiomDao.loadBeansWithWord(words)

    /**
     * These fields sit among the methods but are still set up in declaration order when the
     * repository is constructed, just after idiomDao.
     */
    private val api = QuizApi.getInstance()

    private val gameProgressDao = AppDatabase.instance.gameProgressDao()
    private val idiomStageDao = AppDatabase.instance.idiomStageDao()
    private val turntablePrizeDao = AppDatabase.instance.turntablePrizeDao()

    /*
     *                                                      游戏进度
     */
    fun removeProgress(cache: GameProgressCache) {
        gameProgressDao.removeGameProgress(cache)
    }

    /**
     * Sets updateTime to the current epoch milliseconds before the write. Because commitProgress
     * and saveGameProgressCache both route through here, every save of a progress row carries a
     * fresh timestamp.
     */
    fun addProgress(cache: GameProgressCache) {
        cache.updateTime = System.currentTimeMillis()

        gameProgressDao.addGameProgress(cache)
    }

    /**
     * Stores the cache's gameProgress as JSON in its value, so uploadGameProgresses can read it
     * back.
     */
    fun commitProgress(cache: GameProgressCache) {
        // The JSON must be written into value before addProgress runs, or the row is persisted
        // with the previous value string.
        cache.value = Gson().toJson(cache.gameProgress)
        addProgress(cache)
    }

    /**
     * Unlike commitProgress, this does not serialize gameProgress again, so value is saved exactly
     * as the caller left it and only updateTime changes.
     */
    fun saveGameProgressCache(cache: GameProgressCache) {
        addProgress(cache)
    }

    fun loadGameProgresses(userId: String): List<GameProgressCache> {
        return gameProgressDao.loadGameProgresses(userId)
    }

    /**
     * Returns the DAO's Int unchanged, so what a user with no stored progress gets is decided by
     * the DAO query.
     */
    fun getLastGameProgressKey(userId: String): Int {
        return gameProgressDao.getLastGameProgressKey(userId)
    }

    /*
     *                                                    成语题库
     */
    fun isIdiomStageEmpty(): Boolean {
        // The count is queried again on every call, because nothing is cached in the repository.
        return idiomStageDao.getCount() == 0
    }

    fun getIdiomStageCount(): Int {
        return idiomStageDao.getCount()
    }

    fun addIdiomStage(bean: IdiomStageBean) {
        idiomStageDao.addIdiomStageBean(bean)
    }

    /**
     * startStage and count go to the DAO unchanged and are not checked here, so out-of-range
     * values are left to the query.
     */
    fun loadIdiomStages(startStage: Int, count: Int): List<IdiomStageBean> {
        return idiomStageDao.loadIdiomStageBeans(startStage, count)
    }

    /*
     *                                                      转盘奖品
     */
    fun addPrize(prizeBean: TurntablePrizeBean) {
        turntablePrizeDao.addPrize(prizeBean)
    }

    /**
     * The nullable return mirrors the DAO, so callers have to handle null as well as an empty
     * list.
     */
    fun queryAllPrizes(): List<TurntablePrizeBean>? {
        return turntablePrizeDao.queryAllPrizeInfo()
    }

    fun queryPrize(id: Int): TurntablePrizeBean? {
        // null when no prize is stored for the id.
        return turntablePrizeDao.queryPrize(id)
    }

    fun deletePrize(prizeBean: TurntablePrizeBean) {
        turntablePrizeDao.deletePrize(prizeBean)
    }

    /*
     *                                                    网络请求
     */

    /**
     * 获取用户墨水容量接口
     */
    suspend fun getInkNum(): Int {
        // Sends a new, default InkRequestBean on each call and returns only inkNum from the
        // payload.
        when (val response: ApiResponse<InkResponseBean> =
            executeHttp { api.getInk(InkRequestBean()) }) {
            is ApiSuccessResponse -> {
                // A success that carries null data throws a NullPointerException from !! rather
                // than a NetworkException; the same holds for every data!! below.
                val data = response.data!!
                return data.inkNum
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * Identical to getInkNum, including its exceptions.
     */
    suspend fun getInkNum2(): Int = getInkNum()

    /**
     * 消耗墨水，失败时记录未同步的消耗量
     */
    suspend fun consumeInk(bean: ConsumeInkRequestBean = ConsumeInkRequestBean()): Int {
        // The preference KEY_SYNC_FAIL_PEN_INK holds the ink consumed in calls that did not
        // succeed. A success clears it, and every other outcome adds this call's amount to it
        // before throwing.
        when (val response: ApiResponse<InkResponseBean> =
            executeHttp { api.consumeInk(bean) }) {
            is ApiSuccessResponse -> {
                // The counter is reset before the payload is read, so it is cleared even if data
                // then turns out to be null.
                AppStorage.preferenceStore.put("KEY_SYNC_FAIL_PEN_INK", 0).applyChanges()
                val data = response.data!!
                return data.inkNum
            }
            is ApiFailedResponse -> {
                val penInk: Int = AppStorage.preferenceStore.get("KEY_SYNC_FAIL_PEN_INK", 0)

                // For example, if the stored value is 3 and bean.num is -2, the new value is 3 +
                // abs(-2) = 5. Because of abs, a positive or negative num adds the same amount.
                AppStorage.preferenceStore.put("KEY_SYNC_FAIL_PEN_INK", penInk + abs(bean.num)).applyChanges()

                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                // A response that is neither a success nor a failure also adds to the counter, so
                // the count grows whether the server refused the call or returned something else.
                val penInk: Int = AppStorage.preferenceStore.get("KEY_SYNC_FAIL_PEN_INK", 0)

                AppStorage.preferenceStore.put("KEY_SYNC_FAIL_PEN_INK", penInk + abs(bean.num)).applyChanges()

                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 消耗一点墨水并同步服务器，返回服务器上的墨水值
     */
    suspend fun syncInkNum(): Int = consumeInk()

    /**
     * 获取等级信息
     */
    suspend fun getLevelInfo(): LevelResponseBean {
        // Uses the same request pattern and exceptions as getInkNum, but returns the whole
        // LevelResponseBean.
        when (val response = executeHttp { api.getLevel(LevelRequestBean()) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 同步等级信息
     */
    suspend fun syncLevelInfo(bean: LevelSyncRequestBean): LevelResponseBean {
        // Returns the LevelResponseBean from the server's reply, not the bean the caller sent.
        when (val response = executeHttp { api.syncLevel(bean) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 同步回归奖励
     */
    suspend fun syncRegressionReward(bean: RegressionSyncRequestBean): RegressionRewardResponseBean {
        // Returns the server's RegressionRewardResponseBean after sending the caller's sync bean.
        when (val response = executeHttp { api.syncRegression(bean) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 获取回归奖励信息
     */
    suspend fun getRegressionRewardInfo(): RegressionRewardResponseBean {
        // Sends a new, default RegressionRequestBean on each call and throws on anything but a
        // success.
        when (val response = executeHttp { api.getRegression(RegressionRequestBean()) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    suspend fun requestCommonActivityInfo(
        bean: CommonActivityInfoRequestBean = CommonActivityInfoRequestBean(),
    ): CommonActivityInfoResponseBean {
        // When the caller omits the bean, a default CommonActivityInfoRequestBean is built anew
        // for each call.
        when (val response = executeHttp { api.getCommonActivityInfo(bean) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 获取通用奖励配置
     */
    suspend fun getUniversalBonusConfig(): UniversalBonusResponseBean {
        // Calls api.claimUniversalBonus with a new, default UniversalBonusRequestBean and returns
        // its payload.
        when (val response = executeHttp { api.claimUniversalBonus(UniversalBonusRequestBean()) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    /**
     * 标记公共活动
     */
    suspend fun markCommonActivity(bean: CommonActivityRequestBean): CommonActivityResponseBean? {
        // The result can be null in two ways: a success passes data through without !!, so it may
        // be null, and an empty response also returns null. Callers cannot tell these two cases
        // apart.
        when (val response = executeHttp { api.postCommonActivity(bean) }) {
            is ApiSuccessResponse -> {
                return response.data
            }
            is ApiEmptyResponse -> {
                return null
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    suspend fun requestSignIn(bean: SignInRequestBean): Boolean {
        // Returns true or throws: both a success and an empty response give true, and a failed
        // response throws instead of returning false.
        when (val response = executeHttp { api.signIn(bean) }) {
            is ApiSuccessResponse -> {
                return true
            }
            is ApiEmptyResponse -> {
                return true
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    suspend fun requestSignInInfo(bean: SignInInfoRequestBean = SignInInfoRequestBean()): SignInInfoResponseBean {
        // A default SignInInfoRequestBean is used when the caller passes none.
        when (val response = executeHttp { api.getSignInInfo(bean) }) {
            is ApiSuccessResponse -> {
                return response.data!!
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    suspend fun syncDataDownload(): SyncDataDownloadResponseBean? {
        // The result is nullable because a success passes data through as it is. The 2000 case
        // below instead returns a default-constructed, non-null bean.
        when (val response = executeHttp { api.downloadSyncData(SyncDataDownloadRequestBean()) }) {
            is ApiSuccessResponse -> {
                return response.data
            }
            is ApiFailedResponse -> {
                // 错误码 2000 视为没有可同步的数据，返回空结果
                if (response.errorCode == 2000) {
                    return SyncDataDownloadResponseBean()
                }

                // Every failure code other than 2000 still throws.
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }

    suspend fun syncDataUpload(bean: SyncDataUploadRequestBean) {
        // Both a success and an empty response return Unit, and the body of a success is ignored.
        when (val response = executeHttp { api.uploadSyncData(bean) }) {
            is ApiSuccessResponse -> {
                return
            }
            is ApiFailedResponse -> {
                throw NetworkException(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMsg,
                    cause = response.error
                )
            }
            is ApiEmptyResponse -> {
                return
            }
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(cause = response.error)
            }
        }
    }
}
