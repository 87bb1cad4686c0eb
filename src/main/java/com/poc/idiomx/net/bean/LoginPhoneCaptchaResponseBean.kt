package com.poc.idiomx.net.bean

/**
 * 登录手机验证码请求返回
 */
class LoginPhoneCaptchaResponseBean : BaseResponseBean()
