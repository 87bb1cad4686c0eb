/*
 * Gson model of one cash-out tier; CashOutRuleResponseBean holds a list of these under
 * withdraw_amounts. Each field is read from the snake_case key on its annotation, and a field
 * keeps its Kotlin default when the JSON lacks that key.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CashOutRuleBean {
    /** 提现档位信息 */
    @SerializedName("cash_out_id")
    var cashOutId = 0

    /**
     * Coin cost of the tier; 0 when the server omits it.
     */
    @SerializedName("coin_amount")
    var coinAmount = 0

    @SerializedName("coin_code")
    var coinCode:String? = null

    @SerializedName("common_state")
    var commonState = 0

    /**
     * 是否置灰状态：
     *  0 高亮
     *  1 置灰（需求档位不够）
     */
    @SerializedName("state")
    var state = 0

    /** description */
    @SerializedName("description")
    var description: String? = null

    /** 限制提现天数 */
    @SerializedName("limit_break_times")
    var limitBreakTimes = 0

    /** 	限制当天同一ip地址提现次数 */
    @SerializedName("limit_per_day")
    var limitPerDay = 0

    /**	限制签到天数 */
    @SerializedName("limit_sign_days")
    var limitSignDays = 0

    /** cash out 对应人民币 */
    @SerializedName("real_currency")
    var realCurrency: String? = null

    /**
     * 提现类型：
     *  1 微信
     *  2 支付宝
     */
    @SerializedName("withdraw_type")
    var withdrawType = 0

    /**
     * Unlike every other Int field here, this defaults to 1 when replace_type is absent.
     */
    @SerializedName("replace_type")
    var replaceType = 1

}
