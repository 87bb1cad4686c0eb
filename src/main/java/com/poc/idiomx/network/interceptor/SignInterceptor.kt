/*
 * Appends an api key and a millisecond timestamp to each request URL and signs the new path and
 * query, together with the body text, using the sign key. It then forwards the request with
 * crypto, content-type, signature and token headers. The body is read only to compute the
 * signature and is sent on unchanged.
 */
package com.poc.idiomx.network.interceptor

import android.net.Uri
import android.text.TextUtils
import com.poc.idiomx.AppHolder
import com.poc.idiomx.sign.RequestSigner
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

class SignInterceptor(private val apiKey: String, private val signKey: String) : Interceptor {
    /**
     * Copies the body into a buffer and reads it as UTF-8, returning null when there is no body or
     * writing it fails.
     */
    private fun bodyToString(body: RequestBody?): String? {
        return try {
            body?.let {
                val buffer = Buffer()
                it.writeTo(buffer)
                buffer.readUtf8()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val originalHttpUrl = originalRequest.url()
        // Uses ? when there is no query and & otherwise: /a becomes /a?api_key=K&timestamp=T,
        // while /a?x=1 becomes /a?x=1&api_key=K&timestamp=T.
        val url = "${originalHttpUrl}${if (originalHttpUrl.encodedQuery() == null) "?" else "&"}api_key=${apiKey}&timestamp=${System.currentTimeMillis()}"
        var signature = ""
        // Path and query are taken from the extended URL, so api_key and timestamp are part of
        // what gets signed.
        val path = Uri.parse(url).path
        val query = Uri.parse(url).query
        var method = originalRequest.method()
        var signBodyStr: String? = bodyToString(originalRequest.body())
        // Methods other than GET and POST leave the signature empty, so the two signature headers
        // below are skipped.
        if (method.equals("GET", true)) {
            signature = RequestSigner.signGet(path, signKey, query, signBodyStr)
        } else if (method.equals("POST", true)) {
            signature = RequestSigner.signPost(path, signKey, query, signBodyStr)
        }


        val requestBuilder = chain.request().newBuilder()


        requestBuilder.url(url)

        requestBuilder.addHeader("X-Crypto", "des")
            .addHeader("Content-Type", "application/json")
        if (!TextUtils.isEmpty(signature)) {

            requestBuilder.addHeader("X-Signature", signature)
            requestBuilder.addHeader("Authorization", signature)
        }

        // The token header is added only when the facade returns a non-empty token.
        val token = AppHolder.getFacade().getToken() ?: ""
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("X-Auth-Token", token)
        }

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
