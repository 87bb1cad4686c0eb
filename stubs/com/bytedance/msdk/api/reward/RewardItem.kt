// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the reward a
// reward or full video hands to onRewardVerify.
package com.bytedance.msdk.api.reward

interface RewardItem {
    fun rewardVerify(): Boolean
    fun getAmount(): Float
    fun getRewardName(): String
    fun getCustomData(): Map<String, Any>?
}
