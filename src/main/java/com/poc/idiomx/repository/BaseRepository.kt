/*
 * Runs a suspending API call and turns its ApiResponse into an empty, success, failed or error
 * result. A MutableLiveData in the companion acts as a gate shared by every repository. While it
 * holds DataPayload or ValuePayload, calls wait until it becomes ObjectPayload or CodedPayload. A
 * response with errorCode 3007 sets the gate to DataPayload if it is idle, waits for the same
 * outcome, then retries the call on ObjectPayload. Gate writes and observer registration run on
 * Dispatchers.Main.
 */
package com.poc.idiomx.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.poc.idiomx.api.UserApi
import com.poc.idiomx.event.Payload
import com.poc.idiomx.event.Payload.CodedPayload
import com.poc.idiomx.event.Payload.DataPayload
import com.poc.idiomx.event.Payload.ObjectPayload
import com.poc.idiomx.event.Payload.ValuePayload
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiErrorResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.network.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.starter.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class BaseRepository {

    val httpClient = UserApi.getInstance()

    suspend fun <T> executeHttp(useCache:Boolean = true,block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        val response: ApiResponse<T>
        try {
            //如果有token正在刷新，则等待token刷新完成
            val status = stateLiveData.value
            // With useCache false the gate is ignored and block runs at once.
            if (useCache && (status is DataPayload || status is ValuePayload)) {
                val payload = withContext(Dispatchers.Main){
                    suspendCoroutine<Payload> {

                        // observeForever delivers the current value on registration, so a change
                        // after the read above is not missed; DataPayload and ValuePayload are
                        // ignored.
                        val observer = object : Observer<Payload> {
                            override fun onChanged(value: Payload) {

                                when (value) {
                                    is ObjectPayload, is CodedPayload -> {
                                        // Removing before resume stops a later change from
                                        // resuming the continuation twice.
                                        stateLiveData.removeObserver(this)
                                        it.resume(value)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }

                        //2.使用无生命周期监听LiveData值变化
                        stateLiveData.observeForever(observer)

                    }
                }

                // A CodedPayload ends the wait with error code 3008 instead of running block.
                if (payload !is ObjectPayload) {
                    return ApiErrorResponse(NetworkException(3008, ""))
                }

            }

            response = block()
        } catch (e: Throwable) {
            // Any throwable from block or from the wait becomes an ApiErrorResponse.
            return handleHttpError(e)
        }
        if (response.errorCode == 3007) {
            //token 过期，自动刷新token,重新发起请求。
            Logger.e("OkHttp", "token过期，重新刷新token")

            val status = withContext(Dispatchers.Main) {
                // 没有正在进行的刷新时，标记为开始刷新
                val current = stateLiveData.value
                // Only an idle gate is set, so concurrent 3007 responses share one DataPayload
                // state instead of each restarting it.
                if (current == null || current is ObjectPayload || current is CodedPayload) {
                    stateLiveData.value = DataPayload()
                }

                suspendCoroutine<Payload> {

                    val observer = object : Observer<Payload> {
                        override fun onChanged(value: Payload) {

                            when (value) {
                                is ObjectPayload, is CodedPayload -> {
                                    stateLiveData.removeObserver(this)
                                    it.resume(value)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    stateLiveData.observeForever(observer)
                }
            }
            if (status !is ObjectPayload) {
                return ApiErrorResponse(NetworkException(3008, ""))
            }


            // The recursion has no depth limit: each retry that again gets 3007 waits once more.
            return executeHttp(useCache, block)
        } else {
            return processResponse(response)
        }
    }

    //处理空接口
    private fun <T> toSuccessResponse(data: ApiResponse<T>): ApiResponse<T> {
        val d: T? = data.data
        // For example, a successful response whose data is an empty list yields ApiEmptyResponse,
        // not a success.
        if (d == null || (d is List<*> && d.isEmpty())) {
            return ApiEmptyResponse()
        }
        return ApiSuccessResponse(d)
    }

    private fun <T> handleHttpError(e: Throwable): ApiErrorResponse<T> {
        Logger.e("OkHttp", "handleHttpError:" + e)
        return ApiErrorResponse(e)
    }

    private fun <T> processResponse(response: ApiResponse<T>): ApiResponse<T> {
        return if (response.isSuccess) {
            toSuccessResponse(response)
        } else {
            Logger.e("OkHttp", "ApiFailedResponse: $response }")
            // Failure keeps errorCode and errorMsg; 3007 never reaches here because it is handled
            // above.
            ApiFailedResponse(response.errorCode, response.errorMsg)
        }
    }

    companion object {
        /**
         * Kept in the companion so all instances and subclasses share one gate.
         */
        val stateLiveData = MutableLiveData<Payload>()
    }
}
