package com.poc.idiomx.net.bean

/**
 * 实现功能描述：Common活动协议响应类
 */
class CommonActivityResponseBean {

}
