/*
 * Fetches the current time from a clock server, hands it to TimeUtils and reports success through
 * networkAvailable. The first access to the object registers a network callback. That callback
 * starts a sync when a network appears, provided no sync has succeeded and none is running. The
 * synced flag marks a request in flight: syncServerTime sets it and both callback paths clear it
 * inside runOnMain. Errors are retried at most three times, five seconds apart, while the network
 * stays up.
 */
package com.poc.idiomx.network2

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import app.starter.RomDetector
import com.base.http.HttpCallback
import com.base.http.HttpExecutor
import com.base.http.HttpManager
import com.base.http.response.HttpResponse
import com.base.http.task.HttpTask
import com.cs.bd.ad.behavior.AdCallbacks
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.runOnMain
import com.poc.idiomx.runOnMainDelayed
import com.poc.idiomx.setValueOnMainThread
import com.poc.idiomx.util.TimeUtils
import org.json.JSONObject
import java.util.TimeZone

object TimeSyncManager {
    /**
     * Starts false and becomes true only after a response with success 1 and a positive
     * currentTime; this object never sets it back to false.
     */
    val networkAvailable = MutableLiveData(false)
    // 是否有同步请求正在进行
    private var synced = false

    /**
     * Counts retries after errors. It is reset to zero after any successful HTTP response, when
     * retries run out, or when the network is gone.
     */
    private var retryCount = 0


    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: android.net.Network) {
            runOnMain {
                if (networkAvailable.value == false && !synced) {
                    syncServerTime()
                }
            }
        }
    }

    init {
        val connectivityManager =
            AppHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = android.net.NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    private fun getTimeZoneName(): String {
        val timeZone = TimeZone.getDefault()
        // Short name of the default zone in standard time, with daylight saving ignored.
        return timeZone.getDisplayName(false, TimeZone.SHORT)
    }

    fun syncServerTime() {
        val context = AppHolder.getContext()
        // Returns early while a request is in flight or the device is offline, so triggers from
        // the network callback and from retries send at most one request at a time.
        if (synced || !RomDetector.isNetworkAvailable(context)) {
            return
        }
        synced = true
        val request = HttpManager.getInstance()
            .newRequest(context.getString(R.string.clock_host) + "time/getCurrentTime")
            .addParam("cid", "${AdCallbacks.getInstance().cid.toInt()}")
            .addParam("aid", "${RomDetector.getAndroidId(context)}")
            .addParam("country", RomDetector.getCountry(context))
            .addParam("timezone", getTimeZoneName())
            .build()
        val task = HttpTask(request, ServerTimeCallback(context))
        HttpExecutor.getInstance().execute(task)
    }

    class ServerTimeCallback(private val context: Context) : HttpCallback {
        override fun onSuccess(paramResponse: HttpResponse) {
            runOnMain {
                val res: String = paramResponse.getBody()
                try {
                    val json: JSONObject = JSONObject(res)
                    val success: Int = json.optInt("success", 0)
                    // Any other success value, a missing or non-positive time, or unparsable JSON
                    // leaves the time unsynced and triggers no retry.
                    if (success == 1) {
                        val time: Long = json.optLong("currentTime", 0L)
                        if (time > 0) {
                            TimeUtils.syncServerTime(time)
                            networkAvailable.setValueOnMainThread(true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                synced = false
                retryCount = 0
            }
        }

        override fun onError(e: Exception) {
            runOnMain {
                e.printStackTrace()
                synced = false
                // 网络可用时最多重试 3 次，每次间隔 5 秒
                if (RomDetector.isNetworkAvailable(context)) {
                    // Trace: the first error sets retryCount to 1 and schedules a retry after 5 s.
                    // Once the third retry fails, retryCount is 3, so it resets to 0 and stops,
                    // giving four attempts in all.
                    if (retryCount < 3) {
                        retryCount++
                        runOnMainDelayed(5_000L) {
                            syncServerTime()
                        }
                    } else {
                        retryCount = 0
                    }
                } else {
                    retryCount = 0
                }
            }
        }
    }
}
