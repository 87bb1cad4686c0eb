/*
 * Holds sign-in state that Gson fills from JSON: streak days, total days, a signed flag and
 * per-day coin configs. weekSignInDay works out the day within a seven-day week from the streak.
 * signSuccess raises both counters and sets the flag locally.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 签到信息
 */
class SignInInfoResponseBean {
    /**
     * 签到天数 周期
     */
    @SerializedName("sign_in_days")
    var signInDays = 0
        private set
    @SerializedName("sign_in_configs")
    var signInConfigs: MutableList<SignInConfig> = ArrayList()

    /**
     * 总签到天数 历史累计
     */
    @SerializedName("total_sign_in_days")
    var totalSignInDays = 0
        private set

    /**
     * 计算本周签到天数
     */
    val weekSignInDay: Int
        get() {
            // A multiple of 7 counts as a full week only once signed: 14 with hadSigned 1 gives 7,
            // but with 0 gives 0.
            return if (signInDays % 7 == 0 && hadSigned == 1) {
                7
            } else {
                signInDays % 7
            }
        }

    /**
     * 是否签到过
     * 0 没有 1 有
     */
    @SerializedName("had_signed")
    var hadSigned = 0
        private set

    /**
     * 修改标志, 模拟签到
     */
    fun signSuccess() {
        signInDays++
        totalSignInDays++
        hadSigned = 1
    }

    /**
     * 签到配置
     */
    class SignInConfig : Comparable<SignInConfig> {
        /**
         * 奖励金额
         */
        @SerializedName("coin")
        var coin = 0
            private set

        /**
         * 签到第几天
         */
        @SerializedName("day_order")
        var dayOrder = 0
        override fun compareTo(other: SignInConfig): Int {
            // The natural order sorts configs by coin, not by dayOrder.
            return coin.compareTo(other.coin)
        }
    }
}
