package com.poc.idiomx.net.bean

/**
 * 响应数据为空
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
