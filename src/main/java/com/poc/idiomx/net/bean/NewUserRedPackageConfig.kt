package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 新人领红包配置文件
 */
class NewUserRedPackageConfig {
  /**
   * 取现金次数
   */
  @SerializedName("user_get_times")
  var userGetTimes: Int = -1

  /**
   * 第一次金币大小
   */
  @SerializedName("first_coins")
  var firstBonusCoin: Int = 88800

  /**
   * 再次领取金额大小
   */
  @SerializedName("another_coins")
  var againBonusCoin: Int = 88800
}
