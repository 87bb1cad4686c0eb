// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: runs an HttpRequest over HttpURLConnection (POST when it has post data, else GET), on a
// worker thread when asked to, and answers the request's listener on the main thread.
package com.cs.bd.ad.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import sdk.commerce.net.http.request.HttpRequest
import sdk.commerce.net.http.response.HttpResponse
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class HttpClient private constructor(private val context: Context) {
    companion object {
        /** onException reasons: the connection failed, the server answered an error status. */
        const val REASON_IO = 1
        const val REASON_STATUS = 2

        @Volatile
        private var instance: HttpClient? = null
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getInstance(context: Context): HttpClient =
            instance ?: synchronized(this) {
                instance ?: HttpClient(context.applicationContext ?: context).also { instance = it }
            }
    }

    fun execute(request: HttpRequest, async: Boolean) {
        if (async) executor.execute { run(request) } else run(request)
    }

    private fun run(request: HttpRequest) {
        val listener = request.listener
        mainHandler.post { listener.onStart(request) }
        try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            connection.connectTimeout = request.timeout
            connection.readTimeout = request.timeout
            request.headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
            val postData = request.postData
            if (postData != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(postData) }
            }
            val status = connection.responseCode
            if (status !in 200..299) {
                connection.disconnect()
                mainHandler.post { listener.onException(request, REASON_STATUS) }
                return
            }
            val body = connection.inputStream.use { it.readBytes() }
            connection.disconnect()
            val plain = request.operator?.operate(body) ?: body
            mainHandler.post { listener.onFinish(request, HttpResponse(plain)) }
        } catch (e: Exception) {
            mainHandler.post { listener.onException(request, REASON_IO) }
        }
    }
}
