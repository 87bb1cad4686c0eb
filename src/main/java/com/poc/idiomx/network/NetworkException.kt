/*
 * Exception for network response errors. It carries a nullable code, -1 by default, and the
 * message, also kept as errorMsg. The one-argument constructor wraps a cause with code -1 and no
 * message.
 */
package com.poc.idiomx.network

/**
 * 表示网络层响应错误
 *
 * @property errorCode 网络响应错误码
 * @property errorMsg 网络响应消息
 */
class NetworkException(val errorCode: Int? = -1, errorMessage: String? = null, cause: Throwable? = null): Exception(errorMessage, cause){
    val errorMsg: String? = errorMessage

    constructor(error: Throwable?) : this(cause = error)

    /**
     * The cause is left out of this text.
     */
    override fun toString(): String {
        return "NetworkException(errorCode=$errorCode, errorMsg=$errorMsg)"
    }

}
