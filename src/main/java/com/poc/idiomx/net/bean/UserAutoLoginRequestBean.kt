/*
 * Auto-login request sent to REQUEST_PATH and marked as needing no access token.
 */
package com.poc.idiomx.net.bean

/**
 * 自动登录请求的实体类
 */
class UserAutoLoginRequestBean: BaseRequestBean() {

    companion object {
        const val REQUEST_PATH = "/ISO1880102"
    }

    override fun needAccessToken(): Boolean {
        return false
    }

}
