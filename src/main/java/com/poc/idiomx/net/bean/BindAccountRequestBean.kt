/*
 * Request body for binding an account. Gson leaves null string fields out of the JSON by default,
 * and cover is sent as true unless a caller clears it.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class BindAccountRequestBean : BaseRequestBean() {
    //渠道
    @SerializedName("user_chanel")
    var userChanel: String? = null

    //授权码
    @SerializedName("auth_code")
    var authCode: String? = null

    //账号类型
    @SerializedName("account_type")
    var accountType: String? = null

    //验证码
    @SerializedName("verification_code")
    var verificationCode: String? = null

    //是否覆盖
    @SerializedName("cover")
    var cover: Boolean = true
}
