package com.poc.idiomx.net.bean

/**
 * 登出返回
 */
class LogoutAccountResponseBean : BaseResponseBean()
