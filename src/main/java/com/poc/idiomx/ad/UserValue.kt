/*
 * Holds one stage's value figures; cpa and roi stay -1 until computed, and toString prints all
 * four.
 */
package com.poc.idiomx.ad

/**
 * 用户价值
 */
class UserValue {

    /**
     * 关卡阶段
     */
    var level: Int = 0

    var arpu: Float = 0f

    var cpa: Float = -1f

    /**
     * 投资回报率
     */
    var roi: Float = -1f

    override fun toString(): String {
        return "关卡阶段：$level, cpa: $cpa, arpu: $arpu, roi: $roi"
    }

}
