/*
 * Callbacks from the level-up reward dialogs for the chosen action, success and failure reason.
 */
package com.poc.idiomx.func.quiz.view

interface RewardDialogListener {

    fun onRewardActionSelected(action: Int)

    fun onRewardSucceeded()

    fun onRewardFailed(reason: Int)

}
