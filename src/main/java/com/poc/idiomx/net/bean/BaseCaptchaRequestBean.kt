/*
 * Abstract captcha request carrying a phone number and a type string; each subclass supplies its
 * endpoint through getRequestPath.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

abstract class BaseCaptchaRequestBean : BaseRequestBean() {
    companion object {
        const val TYPE_SIGN_IN = "sign_in"
        const val TYPE_LOGOUT = "logout"
        const val TYPE_BIND = "bind"
        const val TYPE_UNBIND = "un_bind"
    }

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    var type: String? = null

    abstract fun getRequestPath(): String
}
