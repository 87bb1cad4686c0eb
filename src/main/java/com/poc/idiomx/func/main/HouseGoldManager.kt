/*
 * Accrues house coins over time on the main thread, keeping the count and the last accrual time in
 * the preference store and mirroring the count in coinsLiveData. start() first credits coins for
 * the time spent away, capped at maxCoins, then posts message 101. Each handled message adds one
 * coin and reschedules itself every genIntervalSeconds until the cap is hit or stop() is called.
 * refreshConfig sets the interval and cap for the current house level, and start() uses whatever
 * values are set at that moment. collectCoins pays the stored count out through CoinOptViewModel
 * and then zeroes it.
 */
package com.poc.idiomx.func.main

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel

object HouseGoldManager {
  /**
   * Fetched once, when the object is first used, and shared by every method here.
   */
  private val idiomViewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
  val coinsLiveData = MutableLiveData<Int>()
  /**
   * Seconds per coin. This default, like maxCoins, holds until refreshConfig finds a config for
   * the current house level.
   */
  private var genIntervalSeconds = 1
  var maxCoins = 60
  private var running = false
  private var firstLaunch = true

  fun getHouseBackground(houseLevel: Int): Int {
    // Levels 1 to 3 map directly; any other value, including 0, gets the level-4 background.
    return when (houseLevel) {
      1 -> R.drawable.bg_house_level1
      2 -> R.drawable.bg_house_level2
      3 -> R.drawable.bg_house_level3
      else -> R.drawable.bg_house_level4
    }
  }

  fun getHouseIcon(houseLevel: Int, isHouse: Boolean): Int {
    // Levels below 1 or above 2 use the level-3 icons. isHouse picks the "after" drawable over the
    // "before" one.
    return when (houseLevel) {
      1 -> if (isHouse) R.drawable.icon_house_level1_after else R.drawable.icon_house_level1_before
      2 -> if (isHouse) R.drawable.icon_house_level2_after else R.drawable.icon_house_level2_before
      else -> if (isHouse) R.drawable.icon_house_level3_after else R.drawable.icon_house_level3_before
    }
  }

  fun getHouseSmallIcon(houseLevel: Int): Int {
    // Level 1 and any unlisted level fall through to the level-4 small icon.
    return when (houseLevel) {
      2 -> R.drawable.icon_house_level2_small
      3 -> R.drawable.icon_house_level3_small
      else -> R.drawable.icon_house_level4_small
    }
  }

  fun getCoins(): Int {
    val preferenceStore = AppStorage.preferenceStore
    return preferenceStore.get("KEY_AUTO_GEN_GOLD_COINS", 0)
  }

  fun getHouseLevel(): Int {
    // Defaults to level 1 before the level data has loaded.
    val resp = idiomViewModel.levelLiveData.value ?: return 1
    return resp.buildingLevel
  }

  fun canUpgradeHouse(): Boolean {
    // Uses the scored level from the stage data, or one less than the current stage id when that
    // data is not loaded.
    val completedLevel = StageManager.stageLiveData.value?.scoredLevel ?: (StageManager.currentStageId - 1)
    var maxUpgradeLevel = 1
    val sorted = BonusMissionManager.getSortedMissions("house")
    // The last mission, in the order getSortedMissions returns them, whose roundTimes the player
    // has reached sets the upgrade level. Example: with roundTimes 5 giving level 2, then 20
    // giving level 3, and 12 completed, the result is 2.
    for (m in sorted) {
      val needLevel = m.roundTimes
      if (completedLevel >= needLevel) {
        val obtainHouseLevel = m.buildingLevel
        maxUpgradeLevel = obtainHouseLevel
      }
    }
    // Returns false while the house level is unknown.
    val houseResp = idiomViewModel.levelLiveData.value ?: return false
    val currentHouseLevel = houseResp.buildingLevel
    return maxUpgradeLevel > currentHouseLevel
  }

  fun collectCoins(hasAd: Boolean) {
    if (hasAd) {
      // With an ad the payout is ten times the stored count, so 60 pays 600. The store and the
      // LiveData are zeroed afterwards either way.
      AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java).operateCashIn("coin", getCoins() * 10, "房屋自动累计多倍金币")
    } else {
      AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java).operateCashIn("coin", getCoins(), "房屋自动累计金币")
    }
    val preferenceStore = AppStorage.preferenceStore
    preferenceStore.put("KEY_AUTO_GEN_GOLD_COINS", 0).applyChanges()
    UiUtils.setValueOnMainThread(coinsLiveData, 0)
  }

  fun refreshConfig() {
    val bonusResp = idiomViewModel.universalBonusLiveData.value ?: return
    val configs = bonusResp.houseGoldConfigs
    // The last config entry whose buildingLevel matches the current level wins. A null list leaves
    // the current values.
    configs?.forEach { config ->
      val currentHouseLevel = getHouseLevel()
      if (currentHouseLevel == config.buildingLevel) {
        genIntervalSeconds = config.genOneGoldTime
        maxCoins = config.maxReward
      }
    }
  }

  fun start() {
    // Stops a second chain of messages from being posted while one is already running.
    if (running) {
      return
    }
    running = true
    // Offline credit is computed only on the first start in the process.
    if (firstLaunch) {
      firstLaunch = false
      var coins = 0
      val preferenceStore = AppStorage.preferenceStore
      // With no stored time the default is now, so nothing is credited. Example: 125 s away at 1 s
      // per coin with 10 stored gives 135, capped to 60.
      val lastTimeMs = preferenceStore.get("KEY_AUTO_GEN_GOLD_TIME", TimeUtils.currentTime())
      val currentTimeMs = TimeUtils.currentTime()
      val diffSec = (currentTimeMs - lastTimeMs) / 1000
      if (diffSec > 0) {
        // Integer division drops the partial interval. Because the stored time then moves to now,
        // those leftover seconds are not carried over.
        coins = (diffSec / genIntervalSeconds).toInt() + getCoins()
        if (coins >= maxCoins) coins = maxCoins
        val preferenceStore2 = AppStorage.preferenceStore
        preferenceStore2.put("KEY_AUTO_GEN_GOLD_TIME", TimeUtils.currentTime()).put("KEY_AUTO_GEN_GOLD_COINS", coins).applyChanges()
      }
      UiUtils.setValueOnMainThread(coinsLiveData, coins)
    }
    handler.sendEmptyMessage(101)
  }

  fun stop() {
    running = false
    // Removes the pending tick. A tick already being handled also sees running as false and
    // returns.
    handler.removeMessages(101)
  }

  fun fetchHouseState(callback: ((Boolean) -> Unit)?) {
    idiomViewModel.syncLevel(false) { success ->
      callback?.invoke(success)
    }
  }

  /**
   * Bound to the main looper, so ticks and the state they change are handled on the main thread.
   */
  private val handler: Handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      if (msg.what == 101) {
        if (!running) {
          return
        }
        // At the cap the chain ends and running is cleared, so a later start() can post a new
        // chain.
        if (getCoins() >= maxCoins) {
          running = false
          return
        }
        val newCoins = getCoins() + 1
        UiUtils.setValueOnMainThread(coinsLiveData, newCoins)
        val preferenceStore = AppStorage.preferenceStore
        preferenceStore.put("KEY_AUTO_GEN_GOLD_TIME", TimeUtils.currentTime()).put("KEY_AUTO_GEN_GOLD_COINS", newCoins).applyChanges()
        // The delay is the interval in milliseconds, e.g. 1 s per coin gives 1000 ms.
        sendEmptyMessageDelayed(101, (genIntervalSeconds * 1000).toLong())
      }
    }
  }
}
