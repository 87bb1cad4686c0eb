package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：提现配置接口
 */
class CashOutRuleResponseBean {

    /** 汇率 */
    @SerializedName("exchange_rate")
    var exchangeRate:String? = null

    /** 当天是否提现 */
    @SerializedName("is_today_withdraw")
    var isTodayWithdraw = 0

    /**
     * 是否新用户提现：
     *  0 否
     *  1 是
     */
    @SerializedName("is_first_time_withdraw")
    var isFirstTimeWithdraw = 1

    /** 新用户专享提现档位：单位 wen */
    @SerializedName("new_user_exclusive")
    var newUserExclusive = 0

    /** 新人提现成功多少人 */
    @SerializedName("new_withdraw_success")
    var newWithdrawSuccess = 0

    /** 普通（非新人）用户提现成功多少人 */
    @SerializedName("normal_withdraw_success")
    var normalWithdrawSuccess = 0

    /** 快速提现档位：单位 wen */
    @SerializedName("quick_withdraw")
    var quickWithdraw = 0

    /** 快速提现成功多少人 */
    @SerializedName("quick_withdraw_success")
    var quickWithdrawSuccess = 0

    /** 提现档位信息 */
    @SerializedName("withdraw_amounts")
    var withdrawAmounts:MutableList<CashOutRuleBean>? = null

    /** 提现状态 0 正常 1 延长提现时间 2 不允许提现 */
    @SerializedName("apply_withdraw_status")
    var withdrawStatus: Int = 0
}
