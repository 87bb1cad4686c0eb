package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

/**
 * 刷新 token 的请求实体类
 */
class RefreshTokenRequestBean : BaseRequestBean() {

    /**
     * The current user's refresh token, read when the request is built.
     */
    @SerializedName("refresh_token")
    var refreshToken: String? =
        AppViewModelProvider.getInstance().get(UserViewModel::class.java).refreshToken

    /**
     * Sent while every other request waits for the refresh, so it must not wait itself.
     */
    override fun needAccessToken(): Boolean {
        return false
    }
}
