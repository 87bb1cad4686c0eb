/*
 * Declares the user account endpoints (registration, profile lookup, account binding and token
 * refresh) as Retrofit suspend calls. Each one posts its request bean and returns an ApiResponse.
 * getInstance hands out a single lazily built service, which createService builds against a host
 * taken from string resources by the environment flag.
 */
package com.poc.idiomx.api

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.BindAccountResponseBean
import com.poc.idiomx.net.bean.RefreshTokenRequestBean
import com.poc.idiomx.net.bean.UserInfoRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.net.bean.UserRegisterResponseBean
import com.poc.idiomx.network2.EnvConfig
import com.poc.idiomx.network2.RetrofitClient

import retrofit2.http.Body
import retrofit2.http.POST

interface UserApi {
    @POST(value = "/ISO1880101")
    suspend fun registerUser(@Body request: UserRegisterRequestBean): ApiResponse<UserRegisterResponseBean>

    @POST(value = "/ISO1880104")
    suspend fun getUserInfo(@Body request: UserInfoRequestBean): ApiResponse<UserInfoResponseBean>

    @POST(value = "/ISO1880107")
    suspend fun bindAccount(@Body request: BindAccountRequestBean): ApiResponse<BindAccountResponseBean>

    /**
     * Token refresh returns the same UserRegisterResponseBean as registration, so a caller can
     * store the result of either call with the same code.
     */
    @POST(value = "/ISO1880106")
    suspend fun refreshToken(@Body request: RefreshTokenRequestBean): ApiResponse<UserRegisterResponseBean>

    companion object {
        // Host is picked once, by the test or live environment
        private val baseUrl: String = if (EnvConfig.isTestEnv()) {
            AppHolder.getContext().getString(R.string.user_host_test)
        } else {
            AppHolder.getContext().getString(R.string.user_host)
        }

        // Creates a new service each time; getInstance keeps one.
        fun createService(): UserApi {
            return RetrofitClient.getRetrofit(baseUrl).create(UserApi::class.java)
        }

        /**
         * One shared service, created on first use.
         */
        private val service: UserApi by lazy { createService() }

        fun getInstance(): UserApi = service
    }
}
