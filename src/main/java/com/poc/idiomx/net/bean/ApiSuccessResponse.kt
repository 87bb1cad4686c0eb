package com.poc.idiomx.net.bean

/**
 * API 请求成功
 */
data class ApiSuccessResponse<T>(val response: T
) : ApiResponse<T>(data = response)
