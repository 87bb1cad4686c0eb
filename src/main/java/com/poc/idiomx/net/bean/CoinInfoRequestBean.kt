package com.poc.idiomx.net.bean

/**
 * 币种接口实体
 */
class CoinInfoRequestBean: BaseRequestBean()
