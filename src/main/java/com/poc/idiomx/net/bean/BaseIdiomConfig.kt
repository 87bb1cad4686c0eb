/*
 * Base reward-activity config read by Gson, carrying entry code, reward type and activity type,
 * plus a local join counter. Only markActivityJoin and initActivityJoinAmount change joinAmount,
 * and hasReceiveAward reads it back.
 */
package com.poc.idiomx.net.bean

import androidx.room.Ignore
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseIdiomConfig : IMarkActivity, Serializable {
    companion object {
        /** 新手礼*/
        const val NEW_USER_GIFT = 1

        /** 签到*/
        const val SIGN_IN = 2

        /** 通关*/
        const val GAME_LEVEL = 3

        /** 提现推荐**/
        const val WITHDRAWAL_REPLACE_REWARDS = 4

        /** 无限领取红包 **/
        const val INDEFINITELY_RED_PACKET = 5

        /** 笔芯第一次**/
        const val INK_FIRST = 6

        /** 笔芯每日刷新**/
        const val INK_EVERYDAY = 7

        //奖励类型
        const val REWARD_TYPE_COIN = 1
        const val REWARD_TYPE_CASH = 2
        const val REWARD_TYPE_BOX = 3

        //奖励类型
        const val REWARD_TYPE_INK = 4

        // 分享金币红包
        const val REWARD_TYPE_COIN_ENVELOPE = 5
    }

    @SerializedName("enter_code")
    var enterCode: Int = 1

    @SerializedName("reward_type")
    var rewardType: Int = REWARD_TYPE_COIN

    @SerializedName("activity_type")
    var activityType: String? = null

    val coinType: String
        get() {
            // Only REWARD_TYPE_CASH gives "cash"; coin, box, ink, envelope and any unknown type
            // all give "coin".
            return if (rewardType == REWARD_TYPE_CASH) "cash" else "coin"
        }

    /*** 是否领取奖励*/
    fun hasReceiveAward(): Boolean {
        // Returns true after any join, for example after one markActivityJoin call or after
        // initActivityJoinAmount(2); a zero or negative amount reads as not received.
        return joinAmount > 0
    }

    /** 标记参加*/
    @Ignore
    var joinAmount: Int = 0
        private set

    override fun markActivityJoin() {
        joinAmount++
    }

    override fun initActivityJoinAmount(newAmount: Int) {
        joinAmount = newAmount
    }

    /**
     * Ignores its type argument and returns this config's activityType.
     */
    override fun getActivityTypeName(type: String?): String? {
        return activityType
    }

    override fun toString(): String {
        return "BaseIdiomConfig(enterCode=$enterCode, rewardType=$rewardType, activityType=$activityType, joinAmount=$joinAmount)"
    }
}
