package com.poc.idiomx.net.bean

/**
 * 金币通用领取请求参数
 */
class UniversalBonusRequestBean : BaseRequestBean()
