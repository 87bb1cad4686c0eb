/*
 * Offers the end-of-game coin reward in two forms: a super amount after a rewarded ad, or a normal
 * amount credited directly. Both amounts come from the word-guess view model's config. Either
 * choice credits coins through CoinOptViewModel and plays a coin animation from the dialog's
 * center, which dismisses the dialog when it completes. The normal option is made visible after a
 * delay.
 */
package com.poc.idiomx.func.wordguess

import android.view.View
import android.widget.LinearLayout
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel

class WordGuessRewardDialog(
    fragment: WordGuessFragment,
    tag: String,
    viewModel: WordGuessViewModel
) : BaseDialog<WordGuessRewardDialog>(fragment.requireActivity(), tag) {

    private val optViewModel = AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)

    init {
        updateDismissOnTouch(false)
        // Both rewards fall back to 0 when no config is loaded.
        val superReward = viewModel.config?.superReward ?: 0
        val normalReward = viewModel.config?.normalReward ?: 0
        contentView.findViewById<StrokeTextView>(R.id.stv_get_super_reward).text =
            fragment.getString(com.dorrofen.shenbi.R.string.word_guess_get_coins, superReward)
        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward).text =
            fragment.getString(com.dorrofen.shenbi.R.string.word_guess_coins, normalReward)

        contentView.findViewById<LinearLayout>(R.id.ll_get_super_reward).setOnClickListener {
            // Coins are credited only inside the ad callback, which also disables the normal
            // option. Until that callback runs, both choices stay available.
            viewModel.showRewardAd(fragment) {
                contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward).setOnClickListener(null)
                optViewModel.operateCashIn(
                    "coin", superReward,
                    "完成识字游戏，看激励视频奖励多倍金币"
                )
                val center = UiUtils.getWindowCenter(contentView)
                // Spawns 12 coins from the dialog's center and dismisses the dialog once the
                // callback reports the last one (current equals total).
                GlobalAnimationLayer.startSpawn(
                    0,
                    12,
                    center[0],
                    center[1],
                    0,
                    0
                ) { current, total ->
                    if (current == total) dismiss()
                }
            }
            // The statistic is sent on the click itself, before and regardless of the ad's
            // outcome.
            Seq103Statistic.uploadData(
                optionCode = "word_finish_click",
                entrance = "1"
            )
        }

        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward).setOnClickListener {
            // Both handlers are cleared first, so a second tap cannot credit the normal reward
            // twice or also start the ad.
            it.setOnClickListener(null)
            contentView.findViewById<LinearLayout>(R.id.ll_get_super_reward).setOnClickListener(null)
            optViewModel.operateCashIn("coin", normalReward, "完成识字游戏，奖励金币")
            val center = UiUtils.getWindowCenter(contentView)
            GlobalAnimationLayer.startSpawn(
                0,
                12,
                center[0],
                center[1],
                0,
                0
            ) { current, total ->
                if (current == total) dismiss()
            }
            Seq103Statistic.uploadData(
                optionCode = "word_finish_click",
                entrance = "2"
            )
        }

        // The normal-reward text is set visible 3000 ms after the dialog is constructed.
        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward)
            .postDelayed({ showNormalReward() }, 3000)
    }

    private fun showNormalReward() {
        // The nullable lookup allows for the view being absent when the delayed post runs.
        contentView.findViewById<StrokeTextView?>(R.id.stv_get_normal_reward)?.visibility = View.VISIBLE
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_reward
    }
}
