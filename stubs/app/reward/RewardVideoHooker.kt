// Stand-in for the maker's reward-video library app.reward (not served by any registry), written
// from its caller IdiomAdController: whether a reward tip is pending for the next reward video.
package app.reward

import app.starter.Logger

object RewardVideoHooker {
    @Volatile
    private var tipPending = false

    @JvmStatic
    fun setTipPending(pending: Boolean) {
        tipPending = pending
        Logger.d("RewardVideoHooker", "tip pending: $pending")
    }
}
