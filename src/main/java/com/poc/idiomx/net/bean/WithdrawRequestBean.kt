/*
 * Withdrawal request body whose fields are written under their snake_case keys. partner has no
 * annotation, so it keeps its own name, and personLimitFilterId stays null unless set.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 提现请求的实体类
 */
class WithdrawRequestBean : BaseRequestBean() {

    @SerializedName("cash_out_id")
    var cashOutId = 0

    @SerializedName("coin_code")
    var coinCode: String? = null

    @SerializedName("user_real_name")
    var userRealName: String? = null

    @SerializedName("withdrawal_account")
    var withdrawalAccount: String? = null

    @SerializedName("person_limit_filter_id")
    var personLimitFilterId: Int? = null

    var partner: Int = 0

}
