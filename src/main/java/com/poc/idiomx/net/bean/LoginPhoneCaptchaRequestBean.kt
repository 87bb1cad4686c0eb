/*
 * Captcha request sent to its own path without an access token.
 */
package com.poc.idiomx.net.bean

class LoginPhoneCaptchaRequestBean : BaseCaptchaRequestBean() {
  override fun getRequestPath(): String {
    return "/ISO1880105"
  }

  override fun needAccessToken(): Boolean {
    return false
  }
}
