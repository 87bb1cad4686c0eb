package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户注册响应的实体类
 */
class UserRegisterResponseBean {

    /**
     * 用户ID
     */
    @SerializedName("user_id")
    var userId: String? = null

    /**
     * 用户总共绑定的账号的个数
     */
    @SerializedName("binding_accounts")
    var bindingAccounts: Int = 0

    /**
     * Token
     */
    @SerializedName("token")
    var token: Token? = null

}
