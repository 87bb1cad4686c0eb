/*
 * Replaces each outgoing request body with its DES-encrypted, URL-encoded text and decrypts each
 * response body with the same key before returning it up the chain. The request side reads the
 * body as text and posts the cipher text as JSON. The response side reads the raw bytes, decrypts
 * them to a string and rebuilds the response with the original content type.
 */
package com.poc.idiomx.network.interceptor

import app.starter.Logger
import com.base.http.util.UriUtils
import com.cs.bd.buytracker.util.json.JsonUtils
import com.poc.idiomx.network.sign.DesCipher
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class EncryptInterceptor(private val desKey: String) : okhttp3.Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestString: String? = JsonUtils.bodyToString(originalRequest.body())

        var encryptedRequestString = ""
        requestString?.let {
            encryptedRequestString = try {
                UriUtils.encode(DesCipher.encrypt(it, desKey))
            } catch (e: Exception) {
                Logger.e("OkHttp", "[EncryptInterceptor#encrypt encrypt Exception]", e)
                ""
            }
        }

        Logger.d(
            "OkHttp",
            "[EncryptInterceptor#encryptedRequestString ] $encryptedRequestString"
        )


        val requestBuilder = originalRequest.newBuilder()
        // The string is never null at this point, so every request leaves as a POST, with an empty
        // body when there was no body or encryption threw.
        encryptedRequestString?.let {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it))
        }


        val request = requestBuilder.build()
        // 使用新的Request对象发出请求
        val response = chain.proceed(request)

        val body = response.body()
        val contentType = body!!.contentType()
        var bodyString = ""
        try {
            // If decryption throws, the error is logged and the rebuilt response carries an empty
            // body.
            bodyString = DesCipher.decrypt(body.bytes(), desKey)
        } catch (ex: java.lang.Exception) {
            Logger.error("OkHttp", "[EncryptInterceptor# decrypt Exception ]", ex.toString())
        }

        val newBody = ResponseBody.create(contentType, bodyString)
        return response.newBuilder().body(newBody).build()
    }

}
