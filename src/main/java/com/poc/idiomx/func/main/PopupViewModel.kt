/*
 * Decides which startup popups appear. The sign-in dialog shows at most three times a day, the
 * regression reward shows once per view model when due, and the new-user gift shows once when its
 * coin balance is zero. The two shown flags live only in memory, while the sign-in count and the
 * show times go to the preference store.
 */
package com.poc.idiomx.func.main

import androidx.lifecycle.ViewModel
import com.poc.idiomx.func.main.widget.RegressionRewardCpt
import com.poc.idiomx.game.CashRewardState
import com.poc.idiomx.game.ZeroCoinState
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.IdiomViewModel

class PopupViewModel : ViewModel() {
  private var regressionShown = false
  private var newUserGiftShown = false

  fun shouldShowSignIn(): Boolean {
    val now = TimeUtils.currentTime()
    // With no stored time the default is now, so a first run counts as the same day.
    val last = AppStorage.preferenceStore.get("KEY_SIGN_IN_SHOW_TIME", now)
    val count = AppStorage.preferenceStore.get("KEY_SIGN_IN_SHOW_COUNTS", 0)
    val sameDay = TimeUtils.isSameDay(TimeUtils.currentTime(), last)
    // On a new day the counter is reset to 0, and the dialog is allowed before recordSignInShown
    // runs.
    if (!sameDay) {
      AppStorage.preferenceStore.put("KEY_SIGN_IN_SHOW_COUNTS", 0).applyChanges()
      return true
    }
    // A count of 2 still allows the dialog; 3 blocks it.
    return count < 3
  }

  fun recordSignInShown() {
    val now = TimeUtils.currentTime()
    val count = AppStorage.preferenceStore.get("KEY_SIGN_IN_SHOW_COUNTS", 0)
    AppStorage.preferenceStore.put("KEY_SIGN_IN_SHOW_TIME", now).put("KEY_SIGN_IN_SHOW_COUNTS", count + 1).applyChanges()
  }


  fun showRegressionReward(cpt: RegressionRewardCpt, idiomViewModel: IdiomViewModel, onDone: (() -> Unit)?) {
    val resp = idiomViewModel.regressionRewardLiveData.value
    // Without yesterday's reward the show time is still stamped and onDone continues the popup
    // chain.
    if (resp?.yesterdayReward == null) {
      AppStorage.preferenceStore.put("KEY_REGRESSION_LAST_SHOW", TimeUtils.currentTime()).applyChanges()
      onDone?.invoke()
      return
    }

    val regressionState = BonusMissionManager.getGame("regression")
    if (regressionState is CashRewardState) {
      // When nothing is shown, onDone is called directly so the caller's next popup proceeds.
      if (RegressionMgr.getInstance().isDueToShow() && !regressionShown) {
        regressionShown = true
        cpt.showRewardDialog(true, onDone)
        AppStorage.preferenceStore.put("KEY_REGRESSION_LAST_SHOW", TimeUtils.currentTime()).applyChanges()
      } else {
        onDone?.invoke()
      }
    } else {
      onDone?.invoke()
    }
  }

  fun getNewUserGift(): ZeroCoinState? {
    val state = BonusMissionManager.getGame("new_user_gift")
    // Only the first matching call returns the state; later calls get null.
    return if (state is ZeroCoinState && state.isCoinZero() && !newUserGiftShown) {
      newUserGiftShown = true
      state
    } else null
  }
}
