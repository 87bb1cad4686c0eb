/*
 * Base envelope for API results: Gson fills data, error code and message, while the subclasses
 * cover empty, failed, errored and successful outcomes.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * API 响应
 */
open class ApiResponse<T>(
    @SerializedName("data")
    open val data: T? = null,
    @SerializedName("error_code")
    open val errorCode: Int? = null,
    @SerializedName("error_message")
    open val errorMsg: String? = null,
    open val error: Throwable? = null
) : Serializable {

    /**
     * A null code counts as failure, so ApiSuccessResponse, which sets only data, reports false.
     */
    val isSuccess: Boolean
        get() = errorCode != null && errorCode == 0

    override fun toString(): String {
        return "ApiResponse(data=$data, errorCode=$errorCode, errorMsg=$errorMsg, error=$error, isSuccess=$isSuccess)"
    }
}
