/*
 * Base response whose Gson-mapped error code defaults to 0 when absent, alongside a nullable error
 * message.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

abstract class BaseResponseBean {
    @SerializedName("error_code")
    var errorCode: Int = 0

    @SerializedName("error_message")
    var errorMessage: String? = null
}
