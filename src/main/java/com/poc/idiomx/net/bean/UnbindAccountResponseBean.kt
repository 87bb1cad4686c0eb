package com.poc.idiomx.net.bean

/**
 * 解绑账号返回参数
 */
class UnbindAccountResponseBean : BaseResponseBean()
