package com.poc.idiomx.net.bean

/**
 * 错误请求
 */
data class ApiErrorResponse<T>(val throwable: Throwable) :
    ApiResponse<T>(error = throwable)
