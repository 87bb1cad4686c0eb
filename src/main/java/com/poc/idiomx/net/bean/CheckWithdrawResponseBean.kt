package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 验证提现接口返回实体
 */
class CheckWithdrawResponseBean {

    /** 当天可以提现，返回0 */
    @SerializedName("status")
    var status: Int = 0

    /** 需要打卡天数 */
    @SerializedName("need_break_days")
    var needBreakDays: Int = 0

    /** 需要签到天数 */
    @SerializedName("need_sign_days")
    var needSignDays: Int = 0

}
