package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 解绑账号请求参数
 */
class UnbindAccountRequestBean : BaseRequestBean() {
    /**
     * 账号身份id
     */
    @SerializedName("identity_id")
    var identityId: String? = null

    /**
     * account_type 账号类型
     */
    @SerializedName("account_type")
    var accountType: String? = null
}
