/*
 * Keeps per-day task progress in the preference store and reads targets and states from mission
 * data held by BonusMissionManager. resetDailyProgress clears the played-stage counter and the
 * float-box flag. addDailyGameStage raises that counter until the daily game mission reaches stage
 * 3, and isDailyGameCompleted compares the counter with the mission's target. Several getters
 * return 0 or 1 as an Int flag instead of a Boolean.
 */
package com.poc.idiomx.func.main

import com.poc.idiomx.game.TaskKeys
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

object DailyTaskManager {
  fun resetDailyProgress() {
    val preferenceStore = AppStorage.preferenceStore
    preferenceStore.put("KEY_DAILY_DONE_GAME_STAGE", 0).put("KEY_DAILY_OBTAIN_FLOAT_BOX", false).applyChanges()
  }

  fun addDailyGameStage(target: Int = 1) {
    // Nothing is counted when the daily game mission is absent or already at stage 3. The counter
    // has no cap of its own, so it can pass the target.
    val s = BonusMissionManager.getGame("daily_task_game") ?: return
    if (s.stage == 3) return
    val preferenceStore = AppStorage.preferenceStore
    val current = preferenceStore.get("KEY_DAILY_DONE_GAME_STAGE", 0)
    preferenceStore.put("KEY_DAILY_DONE_GAME_STAGE", current + target).applyChanges()
  }

  fun getDailyGameStage(): Int {
    val preferenceStore = AppStorage.preferenceStore
    return preferenceStore.get("KEY_DAILY_DONE_GAME_STAGE", 0)
  }

  fun isDailyGameCompleted(): Boolean {
    return getDailyGameStage() >= getDailyGameTarget()
  }

  fun getDailyGameTarget(): Int {
    // Falls back to 10 when the mission is missing. Otherwise it takes the second value of the
    // first pair, and first() throws on an empty list.
    val s = BonusMissionManager.getGame("daily_task_game") ?: return 10
    return s.existCashList.first().second
  }

  fun getDailyLimitedTarget(): Int {
    val s = BonusMissionManager.getGame("daily_task_limited") ?: return 5
    return s.existCashList.first().second
  }

  fun isFloatBoxObtained(): Boolean {
    val preferenceStore = AppStorage.preferenceStore
    return preferenceStore.get("KEY_DAILY_OBTAIN_FLOAT_BOX", false)
  }

  fun markFloatBoxObtained() {
    val preferenceStore = AppStorage.preferenceStore
    preferenceStore.put("KEY_DAILY_OBTAIN_FLOAT_BOX", true).applyChanges()
  }

  fun hasCompletedDailyTask(): Int {
    // Returns 1 as soon as any time-limit mission is at stage 3. Keys with no mission are skipped,
    // and the result is 0 when none matches.
    val arr = TaskKeys.timeLimitKeys
    for (k in arr) {
      val s = BonusMissionManager.getGame(k) ?: continue
      if (s.stage == 3) {
        return 1
      }
    }
    return 0
  }

  fun getFloatBoxState(): Int {
    val preferenceStore = AppStorage.preferenceStore
    if (preferenceStore.get("KEY_DAILY_OBTAIN_FLOAT_BOX", false)) return 1
    return 0
  }

  fun isLimitedZsReached(): Boolean {
    val s = BonusMissionManager.getGame("limited_zs") ?: return false
    // A missing mission or an unset LiveData value counts as not reached.
    val amount = s.joinAmountLiveData.value ?: return false
    val target = getDailyLimitedTarget()
    return amount >= target
  }

  fun getLimitedZsValue(): Int {
    val s = BonusMissionManager.getGame("limited_zs") ?: return 0
    val value = s.joinAmountLiveData?.value
    return value ?: 0
  }

  fun getSignInState(): Int {
    val model = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    // Returns 0 until the sign-in info has loaded.
    val resp = model.signInInfoLiveData.value ?: return 0
    return if (resp.hadSigned == 1) 1 else 0
  }
}
