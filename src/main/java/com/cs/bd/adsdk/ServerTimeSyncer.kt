/*
 * Fetches the current time from a server, saves it through SpHelper, and sets syncStatus to true
 * once a positive time arrives. init must run first: it stores the context and registers a network
 * callback. That callback starts a request whenever a network becomes available while no sync has
 * succeeded and no request is in flight. isRequesting prevents overlapping requests, and failures
 * retry up to three times, five seconds apart, while the network stays up.
 */
package com.cs.bd.adsdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import com.base.http.HttpCallback
import com.base.http.HttpManager
import com.base.http.HttpRequests
import com.base.http.response.HttpResponse
import com.base.http.task.HttpTask
import com.cs.bd.ad.manager.extend.postDelayed
import com.cs.bd.ad.manager.extend.setValueSafely
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.utils.SpHelper
import com.dorrofen.shenbi.R
import org.json.JSONObject
import app.starter.Logger
import app.starter.RomDetector
import java.util.TimeZone

@SuppressLint("StaticFieldLeak")
object ServerTimeSyncer {
    val syncStatus = MutableLiveData(false)
    /**
     * Set by init; calling requestServerTime before init throws
     * UninitializedPropertyAccessException when this field is read.
     */
    private lateinit var context: Context
    private var isRequesting = false
    
    // 网络可用时，若尚未同步成功且没有进行中的请求，则请求服务器时间
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if (syncStatus.value == false && !isRequesting) {
                requestServerTime()
            }
        }
    }

    fun init(context: Context) {
        this.context = context
        // 服务器校准时间
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }
    
    private fun getTimeZoneName(): String {
        val tz = TimeZone.getDefault()
        return tz.getDisplayName(false, TimeZone.SHORT)
    }
    
    private var retryCount = 0
    
    fun requestServerTime() {
        if (isRequesting) return
        // When offline, this returns before isRequesting is set, so the network callback can still
        // start the request later.
        if (!RomDetector.isNetworkAvailable(context)) return
        
        isRequesting = true
        val request =
            HttpRequests
                .newBuilder()
                .url(context.getString(R.string.clock_host) + "time/getCurrentTime")
                .addParam("cid", "${AdCallbacks.getInstance().cid.toInt()}")
                .addParam("aid", "${RomDetector.getAndroidId(context)}")
                .addParam("country", RomDetector.getCountry(context))
                .addParam("timezone", getTimeZoneName())
                .build()

        Logger.log("Ad_SDK", "serverTime请求连接：${request.getUrl()}")
        // The call returns at once; the result arrives in ServerTimeCallback, which clears
        // isRequesting.
        val task = HttpTask(request, ServerTimeCallback())
        HttpManager.getInstance().submit(task)
    }
    
    private class ServerTimeCallback : HttpCallback {
        
        override fun onSuccess(response: HttpResponse) {
            val result = response.getBody()
            Logger.log("Ad_SDK", "serverTime请求成功：$result")
            try {
                val json = JSONObject(result)
                val success = json.optInt("success", 0)
                // Time is saved only when success is 1 and currentTime is positive; otherwise
                // syncStatus stays false and later network availability can try again.
                if (success == 1) {
                    val currentTime = json.optLong("currentTime", 0)
                    if (currentTime > 0L) {
                        SpHelper.saveServerTime(context, currentTime)
                        syncStatus.setValueSafely(true)
                    }
                }
            } catch (e: Exception) {
            }
            // This runs even when parsing throws, so a bad body still releases the guard and
            // resets retries without scheduling one.
            isRequesting = false
            retryCount = 0
        }

        override fun onError(e: Exception) {
            Logger.log("Ad_SDK", "serverTime请求失败：")
            e.printStackTrace()
            isRequesting = false
            // Retries happen only while online. For example, the first three failures each
            // schedule a retry after 5000 ms, and the fourth resets the counter and stops, leaving
            // later network availability to restart the request.
            if (RomDetector.isNetworkAvailable(context)) {
                if (retryCount < 3) {
                    retryCount++
                    postDelayed(5000) { requestServerTime() }
                } else {
                    retryCount = 0
                }
            } else {
                retryCount = 0
            }
        }
    }
}
