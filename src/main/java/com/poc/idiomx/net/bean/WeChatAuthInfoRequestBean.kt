/*
 * Request carrying WeChat authorization results: code, state, errorCode and type. Its companion
 * holds the requested SCOPE and an APP_ID read from string resources.
 */
package com.poc.idiomx.net.bean

import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder

/**
 * 请求微信授权信息的实体类
 */
class WeChatAuthInfoRequestBean : BaseRequestBean() {

    companion object {
        /**
         * 获取微信用户信息
         */
        const val SCOPE: String = "snsapi_userinfo"

        /**
         * WeChat APP ID
         */
        private val APP_ID: String = AppHolder.getContext().getString(R.string.wechat_app_id);

        /**
         * Exposes the private APP_ID, which is read once when the class initializes, so
         * AppHolder's context must be ready by then.
         */
        fun getAPP_ID(): String {
            return APP_ID
        }
    }

    /**
     * 授权码
     */
    var code: String? = null

    /**
     * 自定义的 state
     */
    var state: String? = null

    /**
     * 错误码
     */
    var errorCode:Int = 0;

    var type:Int = 0;

    override fun needAccessToken(): Boolean {
        return false;
    }

}
