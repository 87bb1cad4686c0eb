/*
 * Holds the turntable configs for one index in three maps keyed by crowd classification, and
 * counts how often the user joined. Configs go in through the add methods. Each getter looks up
 * the given crowd and falls back to the entry stored under the key "null" when that crowd has
 * none. A null or empty crowd is stored and looked up under that same key, so it serves as the
 * default entry. The join count starts from initActivityJoinAmount and grows by one on each
 * markActivityJoin.
 */
package com.poc.idiomx.net.bean

import androidx.room.Ignore

class IdiomTurntableInfo(val index: Int) : IMarkActivity {
  private val withdrawConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()
  private val coinConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()
  private val cashConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()
  var withOutRuleBean : CashOutRuleBean? = null
  var isPrizeWithdraw = false
  @Ignore
  var joinAmount = 0
    private set

  override fun markActivityJoin() {
    joinAmount++
  }

  /**
   * True once the count is positive, whether it was set by initActivityJoinAmount or raised by
   * markActivityJoin.
   */
  fun hasReceiveAward(): Boolean {
    return joinAmount > 0
  }

  private fun obtainCrowd(crowd : String?) : String{
    return if (crowd == null || crowd.isEmpty()) "null" else crowd
  }

  /**
   * A later config with the same crowd replaces the earlier one. The same holds for the other two
   * add methods.
   */
  fun addCashConfig(config: CustomizedConfig.TurntableConfig) {
    cashConfigs[obtainCrowd(config.crowdClassification)] = config
  }

  fun addCoinConfig(config: CustomizedConfig.TurntableConfig) {
    coinConfigs[obtainCrowd(config.crowdClassification)] = config
  }
  fun addWithdrawConfig(config: CustomizedConfig.TurntableConfig) {
    withdrawConfigs[obtainCrowd(config.crowdClassification)] = config
  }

  /**
   * The type name comes only from the withdraw map, using the same fallback to the "null" entry.
   */
  override fun getActivityTypeName(crowdClassification: String?): String? {
    return getWithdrawConfig(crowdClassification)?.activityType
  }
  fun getCoinConfig(crowdClassification: String? = null) : CustomizedConfig.TurntableConfig? {
    val result = coinConfigs[obtainCrowd(crowdClassification)]
    return if (result == null) coinConfigs["null"] else result
  }

  fun getCashConfig(crowdClassification: String? = null) : CustomizedConfig.TurntableConfig? {
    val result = cashConfigs[obtainCrowd(crowdClassification)]
    return if (result == null) cashConfigs["null"] else result
  }

  fun getWithdrawConfig(crowdClassification: String? = null) : CustomizedConfig.TurntableConfig? {
    val result = withdrawConfigs[obtainCrowd(crowdClassification)]
    return if (result == null) withdrawConfigs["null"] else result
  }

  /**
   * Takes the level of the first key in HashMap iteration order, which does not follow insertion
   * order. An empty map or a null level gives 0.
   */
  val level : Int get() {
    return if (withdrawConfigs.isEmpty()) {
      0
    } else {
      val keys = withdrawConfigs.keys
      val key = keys.first()
      val value = withdrawConfigs[key]
      value?.level ?: 0
    }
  }
  override fun initActivityJoinAmount(amount: Int) {
    joinAmount = amount
  }

  override fun toString(): String {
    val result = StringBuilder("IdiomTurntableInfo(joinAmount=$joinAmount)")
    result.append("------------------------------")
    result.append("\n")

    for (key in withdrawConfigs.keys) {
      result.append("withdrawConfig=${withdrawConfigs[key]}")
      result.append("\n")
    }

    result.append("------------------------------")
    return result.toString()
  }

}
