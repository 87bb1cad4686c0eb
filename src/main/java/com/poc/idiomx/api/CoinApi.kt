/*
 * Declares three coin endpoints as Retrofit suspend calls that post a request bean as the body and
 * return an ApiResponse wrapper. Callers use getInstance, which hands out one lazily built service
 * made by createService from a Retrofit instance bound to the environment's host.
 */
package com.poc.idiomx.api

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.CoinInfoRequestBean
import com.poc.idiomx.net.bean.CoinInfoResponseBean
import com.poc.idiomx.net.bean.CoinOptRequestBean
import com.poc.idiomx.net.bean.CoinOptResponseBean
import com.poc.idiomx.net.bean.CoinOrderRequestBean
import com.poc.idiomx.network2.EnvConfig
import com.poc.idiomx.network2.RetrofitClient

import retrofit2.http.Body
import retrofit2.http.POST

interface CoinApi {
    @POST(value = "/ISO1880203")
    suspend fun postCoinOpt(@Body request: CoinOptRequestBean): ApiResponse<CoinOptResponseBean>

    @POST(value = "/ISO1880211")
    suspend fun queryCoinInfo(@Body request: CoinInfoRequestBean): ApiResponse<CoinInfoResponseBean>

    @POST(value = "/ISO1880202")
    suspend fun postCoinOrder(@Body request: CoinOrderRequestBean): ApiResponse<String>

    companion object {
        // Host is picked once, by the test or live environment
        private val baseUrl: String = if (EnvConfig.isTestEnv()) {
            AppHolder.getContext().getString(R.string.coin_host_test)
        } else {
            AppHolder.getContext().getString(R.string.coin_host)
        }

        // Builds a new service on every call; getInstance reuses one.
        fun createService(): CoinApi {
            return RetrofitClient.getRetrofit(baseUrl).create(CoinApi::class.java)
        }

        /**
         * One shared service, created on first use.
         */
        private val service: CoinApi by lazy { createService() }

        fun getInstance(): CoinApi = service
    }
}
