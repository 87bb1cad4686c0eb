package com.poc.idiomx.net.bean

/**
 * 实现功能描述：CommonActivity 请求的 具体信息（例：是否领取奖励等信息）
 */
class CommonActivityInfoRequestBean: BaseRequestBean() {

}
