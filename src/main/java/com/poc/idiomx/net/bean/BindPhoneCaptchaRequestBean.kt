/*
 * Captcha request for phone binding, sent to a fixed endpoint path.
 */
package com.poc.idiomx.net.bean

class BindPhoneCaptchaRequestBean : BaseCaptchaRequestBean() {
    override fun getRequestPath(): String {
        return "/ISO1880110"
    }
}
