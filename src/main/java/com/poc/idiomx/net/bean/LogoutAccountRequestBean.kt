/*
 * Account-closing request that adds five nullable string fields to BaseRequestBean, each left null
 * until the caller sets it.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 注销账号参数
 */
class LogoutAccountRequestBean : BaseRequestBean() {

  @SerializedName("account_type")
  var accountType: String? = null

  @SerializedName("identity_id")
  var identityId: String? = null

  @SerializedName("user_chanel")
  var userChanel: String? = null

  @SerializedName("verification_code")
  var verificationCode: String? = null

  @SerializedName("auth_code")
  var authCode: String? = null

}
