/*
 * Registration request body. Each field is written under its @SerializedName key, and accountType
 * takes ACCOUNT_TYPE_WECHAT for a WeChat account.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户注册的请求实体类
 */
class UserRegisterRequestBean : BaseRequestBean() {

    companion object {
        /**
         * 微信账户
         */
        const val ACCOUNT_TYPE_WECHAT: String = "wechat"
    }

    /**
     * 账户类型
     */
    @SerializedName("account_type")
    var accountType: String? = null

    /**
     * 微信授权的code
     */
    @SerializedName("auth_code")
    var authCode: String? = null

    /**
     * 唯一ID
     */
    @SerializedName("identity_id")
    var identityId: String? = null

    /**
     * 用户来源渠道
     */
    @SerializedName("user_channel")
    var userChannel: String? = null

    /**
     * 短信验证码
     */
    @SerializedName("verification_code")
    var verificationCode: String? = null

    /**
     * Returns false, so this request is marked as not needing an access token.
     */
    override fun needAccessToken(): Boolean {
        return false
    }

}
