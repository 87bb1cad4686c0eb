/*
 * Exposes one suspend call that queries a user's value level, plus the same lazy shared-service
 * setup as the other clients. The host comes from its own pair of string resources, so this client
 * can point at a different server from the rest.
 */
package com.poc.idiomx.api

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.UserValueRequestBean
import com.poc.idiomx.net.bean.UserValueResponseBean
import com.poc.idiomx.network2.EnvConfig
import com.poc.idiomx.network2.RetrofitClient

import retrofit2.http.Body
import retrofit2.http.POST

interface UserValueApi {
    /**
     * Unlike the numbered paths in the other clients, this one is a versioned path; Retrofit joins
     * it onto baseUrl.
     */
    @POST(value = "/api/v1/value/level/query")
    suspend fun queryUserValueLevel(@Body request: UserValueRequestBean): ApiResponse<UserValueResponseBean>
    companion object {
        // Host is picked once, by the test or live environment
        private val baseUrl: String = if (EnvConfig.isTestEnv()) {
            AppHolder.getContext().getString(R.string.user_value_host_test)
        } else {
            AppHolder.getContext().getString(R.string.user_value_host)
        }

        // Returns a new service on every call; getInstance reuses one.
        fun createService(): UserValueApi {
            return RetrofitClient.getRetrofit(baseUrl).create(UserValueApi::class.java)
        }

        /**
         * One shared service, created on first use.
         */
        private val service: UserValueApi by lazy { createService() }

        fun getInstance(): UserValueApi = service
    }
}
