package com.poc.idiomx.net.bean

/**
 * 实现功能描述：提现配置接口请求实体
 */
class CashOutRuleRequestBean: BaseRequestBean()
