package com.poc.idiomx.net.bean

/**
 * 获取用户信息请求的实体类
 */
class UserInfoRequestBean : BaseRequestBean()
