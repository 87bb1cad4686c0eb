package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 签到请求参数
 */
class SignInRequestBean : BaseRequestBean() {
    /**
     * 签到类型
     */
    @SerializedName("sign_type")
    var signType = 0

    /**
     * 签到金额
     */
    var coin = 0
}
