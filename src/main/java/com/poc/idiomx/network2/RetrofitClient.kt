/*
 * Hands out Retrofit instances that all share one OkHttpClient, caching one instance per base URL.
 * The client is built once, when the companion is initialized. It reads the api, sign and DES keys
 * from string resources and takes the test or production set according to EnvConfig, so the
 * application context must be available before first use.
 */
package com.poc.idiomx.network2

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.network.interceptor.EncryptInterceptor
import com.poc.idiomx.network.interceptor.SignInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitClient {
    companion object {
        private val retrofitCache = mutableMapOf<String, Retrofit>()
        private val httpClient = run {
            val client = OkHttpClient.Builder()
            val apiKey: String =
                if (EnvConfig.isTestEnv()) {
                    AppHolder.getContext().getString (R.string.api_key_test)
                } else {
                    AppHolder.getContext().getString (R.string.api_key)
                }
            val secretKey: String =
                if (EnvConfig.isTestEnv()) {
                    AppHolder.getContext().getString (R.string.secret_key_test)
                } else {
                    AppHolder.getContext().getString (R.string.secret_key)
                }
            val desKey: String =
                if (EnvConfig.isTestEnv()) {
                    AppHolder.getContext().getString (R.string.des_key_test)
                } else {
                    AppHolder.getContext().getString (R.string.des_key)
                }

            // All three timeouts are 60 seconds. Interceptors run in the order added, so the
            // signature covers the plaintext body before EncryptInterceptor replaces it, and
            // responses are decrypted before SignInterceptor sees them.
            client.connectTimeout(60, TimeUnit.SECONDS)
            client.readTimeout(60, TimeUnit.SECONDS)
            client.writeTimeout(60, TimeUnit.SECONDS)
            // 添加签名的拦截器
            client.addInterceptor(SignInterceptor(apiKey, secretKey))
            //添加加密/解密的拦截器
            client.addInterceptor(EncryptInterceptor(desKey))
            client.build()
        }

        fun getRetrofit(baseUrl: String): Retrofit {
            // An unseen base URL builds a new Retrofit and stores it; later calls with the
            // identical string return that same instance.
            val retrofit =
                if (retrofitCache.containsKey(baseUrl)) {
                    retrofitCache[baseUrl]!!
                } else {
                    Retrofit.Builder()
                        .client(httpClient)
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .also {
                            retrofitCache[baseUrl] = it
                        }
                }
            return retrofit
        }
    }
}
