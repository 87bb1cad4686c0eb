/*
 * Declares the quiz backend's endpoints as Retrofit suspend calls: sign-in, ink, sync data,
 * withdrawal and cash-out, activities, bonus, regression and level. Each call posts its request
 * bean as the body and returns an ApiResponse wrapper. Callers reach them through getInstance,
 * which returns one lazily created service. createService builds that service from RetrofitClient,
 * using a host read from string resources according to the environment flag. As with any Retrofit
 * suspend method that returns a body type, an HTTP error status or a network failure surfaces as
 * an exception thrown at the call site, not as a value.
 */
package com.poc.idiomx.api

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.CashOutOrderRequestBean
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CashOutRuleRequestBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.CheckWithdrawRequestBean
import com.poc.idiomx.net.bean.CheckWithdrawResponseBean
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
import com.poc.idiomx.net.bean.SignInResponseBean
import com.poc.idiomx.net.bean.SyncDataDownloadRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.net.bean.SyncDataUploadResponseBean
import com.poc.idiomx.net.bean.UniversalBonusRequestBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.network2.EnvConfig
import com.poc.idiomx.network2.RetrofitClient

import retrofit2.http.Body
import retrofit2.http.POST

interface QuizApi {
    @POST(value = "/ISO1880515")
    suspend fun signIn(@Body request: SignInRequestBean): ApiResponse<SignInResponseBean>

    @POST(value = "/ISO1880514")
    suspend fun getSignInInfo(@Body request: SignInInfoRequestBean): ApiResponse<SignInInfoResponseBean>

    /**
     * Spending ink and querying ink both return InkResponseBean, so a caller can refresh its ink
     * state from either reply.
     */
    @POST(value = "/ISO1880531")
    suspend fun consumeInk(@Body request: ConsumeInkRequestBean): ApiResponse<InkResponseBean>

    @POST(value = "/ISO1880530")
    suspend fun getInk(@Body request: InkRequestBean): ApiResponse<InkResponseBean>

    /**
     * Upload and download use separate request and response beans, so a caller can run either
     * direction on its own.
     */
    @POST(value = "/ISO1880512")
    suspend fun uploadSyncData(@Body request: SyncDataUploadRequestBean): ApiResponse<SyncDataUploadResponseBean>

    @POST(value = "/ISO1880511")
    suspend fun downloadSyncData(@Body request: SyncDataDownloadRequestBean): ApiResponse<SyncDataDownloadResponseBean>

    /**
     * The withdraw result is read as a bare string inside the wrapper, with no bean to parse.
     */
    @POST(value = "/ISO1880509")
    suspend fun withdraw(@Body request: WithdrawRequestBean): ApiResponse<String>

    @POST(value = "/ISO1880513")
    suspend fun createCashOutOrder(@Body request: CashOutOrderRequestBean): ApiResponse<CashOutOrderResponseBean>

    @POST(value = "/ISO1880526")
    suspend fun postCommonActivity(@Body request: CommonActivityRequestBean): ApiResponse<CommonActivityResponseBean>

    @POST(value = "/ISO1880532")
    suspend fun getCommonActivityInfo(@Body request: CommonActivityInfoRequestBean): ApiResponse<CommonActivityInfoResponseBean>

    @POST(value = "/ISO1880520")
    suspend fun getCashOutRule(@Body request: CashOutRuleRequestBean): ApiResponse<CashOutRuleResponseBean>

    @POST(value = "/ISO1880518")
    suspend fun checkWithdraw(@Body request: CheckWithdrawRequestBean): ApiResponse<CheckWithdrawResponseBean>

    @POST(value = "/ISO1880519")
    suspend fun claimUniversalBonus(@Body request: UniversalBonusRequestBean): ApiResponse<UniversalBonusResponseBean>

    /**
     * Reading and syncing regression data both return RegressionRewardResponseBean, so one handler
     * can process either reply.
     */
    @POST(value = "/ISO1880533")
    suspend fun getRegression(@Body request: RegressionRequestBean): ApiResponse<RegressionRewardResponseBean>

    @POST(value = "/ISO1880534")
    suspend fun syncRegression(@Body request: RegressionSyncRequestBean): ApiResponse<RegressionRewardResponseBean>


    /**
     * Level read and level sync share LevelResponseBean, so the sync reply can replace the value
     * from a prior read.
     */
    @POST(value = "/ISO1880535")
    suspend fun getLevel(@Body request: LevelRequestBean): ApiResponse<LevelResponseBean>

    @POST(value = "/ISO1880536")
    suspend fun syncLevel(@Body request: LevelSyncRequestBean): ApiResponse<LevelResponseBean>

    companion object {
        // Host is picked once, by the test or live environment
        private val baseUrl: String = if (EnvConfig.isTestEnv()) {
            AppHolder.getContext().getString(R.string.quiz_host_test)
        } else {
            AppHolder.getContext().getString(R.string.quiz_host)
        }

        // Returns a separate service object on each call; most callers should use getInstance so
        // all requests share one.
        fun createService(): QuizApi {
            return RetrofitClient.getRetrofit(baseUrl).create(QuizApi::class.java)
        }

        /**
         * One shared service, created on first use.
         */
        private val service: QuizApi by lazy { createService() }

        fun getInstance(): QuizApi = service
    }
}
