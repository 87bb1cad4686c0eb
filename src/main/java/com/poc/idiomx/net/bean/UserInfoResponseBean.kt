package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 获用户信息响应的实体类
 */
class UserInfoResponseBean {

    /**
     * 用户手机号
     */
    var phone: String? = null

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    var nickname: String? = null

    /**
     * 用户头像
     */
    @SerializedName("avatar")
    var portrait: String? = null

    /**
     * 微信openID
     */
    @SerializedName("wx_open_id")
    var wxOpenId: String? = null

    /**
     * 支付宝绑定的账号
     */
    @SerializedName("ali_account")
    var aliAccount: String? = null

    /**
     * 支付宝绑定的昵称
     */
    @SerializedName("ali_nickname")
    var aliNickname: String? = null

    /**
     * 游客ID
     */
    @SerializedName("visitor_id")
    var visitorId: String? = null

}
