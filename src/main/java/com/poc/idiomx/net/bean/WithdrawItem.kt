/*
 * Mutable holder describing one withdrawal option. Numbers default to zero, text to null and
 * isCheck to false, and toString prints every field.
 */
package com.poc.idiomx.net.bean

class WithdrawItem {
    var isCheck = false
    var withdrawType = 0
    var title: String? = null
    var desc: String? = null
    var gold = 0
    var money = 0.0
    var cashOutId = 0
    var limitSignDays = 0
    var limitBreakTimes = 0
    var coinCode: String? = null

    override fun toString(): String {
        return "WithdrawItem(isCheck=$isCheck, mWithdrawType=$withdrawType, title=$title, desc=$desc, gold=$gold, money=$money, cashOutId=$cashOutId, limitSignDays=$limitSignDays, limitBreakTimes=$limitBreakTimes, coinCode=$coinCode)"
    }

}
