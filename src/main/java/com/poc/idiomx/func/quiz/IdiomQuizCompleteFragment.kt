/*
 * Shows the screen that follows a finished quiz stage, and then sends the player home, on to the
 * next stage or into a reward dialog. On entry it fills in the stage title, shows mission tips
 * only for members, loads a native ad, binds the ink, coin and red-envelope widgets and re-applies
 * the withdraw entry points whenever membership changes. Going to the next stage checks these in
 * order: all stages done, no ink left, then whether an interstitial is due. The next stage itself
 * is always reached through playNextStageAnimation, whose fly animation ends in navigateUp2.
 * onRestoreState reads the mission config from the arguments and opens exactly one of three reward
 * dialogs. Each of those dialogs credits the reward only after idiomViewModel.markCommonActivity
 * reports true.
 */
package com.poc.idiomx.func.quiz

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.main.dialog.withdraw2.CoinWithdrawDlg2
import com.poc.idiomx.func.main.widget.GoldCoinCpt
import com.poc.idiomx.func.main.widget.PenInkCpt
import com.poc.idiomx.func.main.widget.RedEnvelopesCpt
import com.poc.idiomx.func.quiz.view.CashEnvelopeDialog
import com.poc.idiomx.func.quiz.view.HouseLevelUpRewardDialog
import com.poc.idiomx.func.quiz.view.IdiomMeaningSelectDialog
import com.poc.idiomx.func.quiz.view.PersonLevelUpRewardDialog
import com.poc.idiomx.func.quiz.view.QuizGetPenInkDialog
import com.poc.idiomx.func.quiz.view.RewardDialogListener
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.MembershipState

/**
 * The fragment arguments it reads are "stage", "mission_tips", "idioms" and "KEY_MISSION_CONFIG".
 */
class IdiomQuizCompleteFragment : BaseFragment() {

    /**
     * Both view models are fetched when the fragment is constructed, before any view exists.
     * idiomViewModel checks for pending turntable awards and marks missions done, while
     * optViewModel credits currency.
     */
    private val idiomViewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    private val optViewModel = AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)

    companion object {
        // Names a stored count that onNextStageClick compares against the A/B threshold
        // gameNextNumber, and that is reset to 0 after an interstitial closes.
        private const val KEY_DO_NOT_EARN_REWARD_TIMES: String = "KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.dorrofen.shenbi.R.layout.idiom_quiz_complete_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no arguments, the format argument is null rather than a stage
        // number.
        requireView().findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_stage).text = getString(com.dorrofen.shenbi.R.string.quiz_title, arguments?.getInt("stage"))

        // 显示任务提示
        val missionTips = arguments?.getString("mission_tips")
        val membershipLiveData = MembershipState.membershipState
        // Tips show only when membership is true and a tips string was passed. Every other case
        // uses INVISIBLE, so the row keeps its layout space.
        if (membershipLiveData.value == true) {
            if (missionTips == null) {
                requireView().findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                requireView().findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_mission_tips).text = missionTips
            }
        } else {
            requireView().findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
        }

        requireView().findViewById<NativeAdContainer>(R.id.ad_container).background = ColorDrawable(Color.WHITE)
        // Only the visibility of the parent container tracks the ad. It becomes visible on load
        // and is hidden again on dismiss, on close or when showing fails.
        IdiomAdController.showNativeAd(requireActivity(), viewLifecycleOwner, IdiomAdController.getConfig().insertScreenAd, requireView().findViewById<NativeAdContainer>(R.id.ad_container), object : AdCallback {
            override fun isAvailable() = true

            override fun onAdLoaded(data: AdData) {
                requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility = View.VISIBLE
            }

            override fun onDismiss() {
                requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility = View.INVISIBLE
            }

            override fun onLoadResult(success: Boolean) {

            }

            override fun onAdFailed(errorCode: Int) {

            }

        }, object : AdBean.AdBeanListener {
            override fun onAdShowed(adBean: AdBean) {

            }

            override fun onAdClicked(adBean: AdBean) {

            }

            override fun onAdShowFail(adBean: AdBean) {
                // A failed show takes the same hiding path as a normal close.
                onAdClosed()
            }

            override fun onAdClosed() {
                requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility = View.INVISIBLE
            }

            override fun onVideoPlayFinished() {

            }

            override fun onRewardVerify(isVerify: Boolean) {

            }
        })

        view.findViewById<com.poc.idiomx.view.SoundImageView>(R.id.img_back_home).setOnClickListener { onBackHomeClick(it) }
        view.findViewById<com.poc.idiomx.view.SoundImageView>(R.id.img_next_stage).setOnClickListener { onNextStageClick(it) }
        view.findViewById<com.poc.idiomx.view.StrokeTextView>(R.id.tv_idiom_meaning_tips).setOnClickListener { onMeaningTipsClick(it) }
        view.findViewById<com.poc.idiomx.view.SoundImageView>(R.id.img_idiom_meaning).setOnClickListener { onIdiomMeaningClick(it) }

        // Each widget is bound with this fragment and the flag false. The gold coin widget also
        // receives the red-envelope image from its sibling widget.
        view.findViewById<PenInkCpt>(R.id.cpt_pen_ink).bind(this, false)
        view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).bindRedEnvelopes(this, false, view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<ImageView>(R.id.iv_red_envelopes))
        view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).bind(this, false)

        // 刘海屏时撑开顶部占位
        val notchHeight = ScreenUtils.getNotchHeight(requireActivity())
        // The placeholder stays in its layout default unless a notch is reported, in which case
        // its height equals the notch height.
        if (notchHeight > 0) {
            val space = view.findViewById<ImageView>(R.id.notch_space)
            space.visibility = View.VISIBLE
            space.layoutParams.height = notchHeight
        }

        // 根据开关更新金币/红包入口
        membershipLiveData.observe(viewLifecycleOwner) {
            updateRewardViews(it)
        }

        // 进页展示
        if (membershipLiveData.value == true && idiomViewModel.hasPendingTurntableAward()) {
            Seq103Statistic.uploadData(optionCode = "cash_show", entrance = "2")
            view.post { showRedEnvelopeWithdrawDialog() }
        }

        AnimationHelper.pressFeedback(view.findViewById(R.id.img_next_stage))
        Seq103Statistic.uploadData(optionCode = "game_finish_show")
    }

    private fun onBackHomeClick(view: View) {
        val currentStageInfo: QuizRound? = StageManager.stageLiveData.value
        // Without a round in the LiveData, the level falls back to currentStageId - 1. For
        // example, currentStageId 2 gives 1, which counts as the first clear.
        val scoredLevel = currentStageInfo?.scoredLevel ?: (StageManager.currentStageId - 1)
        // 首次通关
        if (scoredLevel == 1) {
            Seq103Statistic.uploadData(optionCode = "frist_game_finish", entrance = "2")
        }

        Seq103Statistic.uploadData(optionCode = "game_finish_click", entrance = "2")

        // Pops back to the main destination and keeps main itself, because the flag passed is
        // false.
        popBackStackTo(com.dorrofen.shenbi.R.id.main, false)
    }

    private fun onNextStageClick(view: View) {
        val currentStageInfo: QuizRound? = StageManager.stageLiveData.value
        val scoredLevel = currentStageInfo?.scoredLevel ?: (StageManager.currentStageId - 1)
        // 首次通关
        if (scoredLevel == 1) {
            Seq103Statistic.uploadData(optionCode = "frist_game_finish", entrance = "1")
        }

        // Past the last stage, for example currentStageId 101 with totalStageCount 100, the player
        // goes home with a toast and no ink or ad check is made.
        if (StageManager.currentStageId > StageManager.totalStageCount) {
            popBackStackTo(com.dorrofen.shenbi.R.id.main, false)
            UiUtils.showToast(com.dorrofen.shenbi.R.string.game_completed_tips_1)
            // 空墨水弹窗
        } else if (PenInkMgr.getInstance().hasInk() == false) {
            val location = UiUtils.getWindowCenter(requireView().findViewById<PenInkCpt>(R.id.cpt_pen_ink).findViewById<ImageView>(R.id.iv_pen))
            val dialog = QuizGetPenInkDialog(requireActivity(), getSimpleClassName(), location)
            // Only a successful ink grant moves on. On failure the player stays on this screen.
            dialog.setCallback { _, isSuccess ->
                if (isSuccess) {
                    playNextStageAnimation()
                }
            }
            dialog.show()
        } else {
            // Guards the ad and navigation steps from running once the fragment's view is gone.
            if (this.view != null) {
                val keyDoNotEarnRewardTime = AppStorage.preferenceStore.get(KEY_DO_NOT_EARN_REWARD_TIMES, 0)
                val gameTimesToWatchAd = (ABTestManager.getConfigBean(1170) as IdiomConfigBean).gameNextNumber
                // A threshold of 0 or below never shows an ad. With threshold 3, a stored count of
                // 2 skips the ad and a count of 3 or more shows it.
                if (gameTimesToWatchAd in 1..keyDoNotEarnRewardTime) {
                    // 满足关卡要求，弹出插屏
                    val insertAdInterval = IdiomAdController.getConfig().floatInterval
                    // The next stage is reached either when the ad closes or when it fails. A
                    // successful load only preloads the following interstitial.
                    IdiomAdController.showInterstitial(requireActivity(), viewLifecycleOwner, insertAdInterval, callback = object : AdCallback {
                        override fun isAvailable() = true

                        override fun onAdLoaded(data: AdData) {
                            if (activity != null) {
                                IdiomAdController.preloadInterstitial(requireActivity(), insertAdInterval)
                            }
                        }

                        override fun onAdFailed(errorCode: Int) {
                            // Only error code 3 triggers a preload, but every failure still
                            // advances to the next stage.
                            if (errorCode == 3 && activity != null) {
                                IdiomAdController.preloadInterstitial(requireActivity(), insertAdInterval)
                            }
                            playNextStageAnimation()
                        }

                        override fun onLoadResult(success: Boolean) {

                        }
                    }, listener = object : AdBean.AdBeanListenerAdapter() {
                        override fun onAdShowed(adBean: AdBean) {
                            Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 14)
                        }

                        override fun onAdClosed() {
                            playNextStageAnimation()
                            // The counter is cleared only after the player has actually seen and
                            // closed an interstitial.
                            AppStorage.preferenceStore.put(KEY_DO_NOT_EARN_REWARD_TIMES, 0).applyChanges()
                        }
                    })

                } else {
                    playNextStageAnimation()
                }
                // Logged whenever the view exists on this path, whether or not an ad was shown.
                Seq103Statistic.uploadData(optionCode = "game_begin_click", entrance = "2")
            }
        }

        // Logged on every path, including all-stages-done and no-ink.
        Seq103Statistic.uploadData(optionCode = "game_finish_click", entrance = "1")
    }

    private fun showIdiomListDialog() {
        // With no idioms argument no dialog opens, but the click is still logged.
        val idiomList = arguments?.getStringArrayList("idioms")
        idiomList?.let {
            IdiomMeaningSelectDialog(requireActivity(), getSimpleClassName(), it).show()
        }

        Seq103Statistic.uploadData(optionCode = "game_finish_click", entrance = "3")
    }

    private fun onMeaningTipsClick(view: View) {
        showIdiomListDialog()
    }

    private fun onIdiomMeaningClick(view: View) {
        showIdiomListDialog()
    }

    /**
     * The reward dialog is opened from restore state, not from onViewCreated, and only when a
     * config, a view and an activity all exist.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)

        val missionConfig = arguments?.getSerializable("KEY_MISSION_CONFIG") as? IdiomMissionConfig
        if (missionConfig == null || view == null || activity == null) {
            return
        }

        // Person level takes priority over building level. For example, personLevel 2 with
        // buildingLevel 1 opens only the person popup, and the task reward opens only when both
        // are 0 or less.
        if (missionConfig.personLevel > 0) {
            showPersonUpgradePopup(missionConfig)
        } else if (missionConfig.buildingLevel > 0) {
            showBuildingUpgradePopup(missionConfig)
        } else {
            showTaskRewardDialog(missionConfig)
        }
    }

    // 根据开关显示或隐藏提现入口
    private fun updateRewardViews(isMember: Boolean) {
        // Members get a clickable coin widget, a withdraw label and the red-envelope widget.
        // Non-members get GONE, which also removes these views from the layout.
        if (isMember) {
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).isClickable = true
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById<StrokeTextView>(R.id.stv_coin_withdraw).visibility = View.VISIBLE
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).visibility = View.VISIBLE
        } else {
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).isClickable = false
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById<StrokeTextView>(R.id.stv_coin_withdraw).visibility = View.GONE
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).visibility = View.GONE
        }
    }

    private fun showRedEnvelopeWithdrawDialog() {
        // The window center of the red-envelope icon is passed as the origin of the withdraw
        // dialog.
        val imgRedEnvelopes = requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<ImageView>(R.id.iv_red_envelopes)
        val location = UiUtils.getWindowCenter(imgRedEnvelopes)
        CoinWithdrawDlg2(this, true, location).show()
    }

    private fun showPersonUpgradePopup(missionConfig: IdiomMissionConfig) {
        // A "cash" reward targets the red-envelope icon, and every other coin type targets the
        // coin icon.
        val isRedEnv = missionConfig.coinType == "cash"
        val targetView = if (isRedEnv)
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<ImageView>(R.id.iv_red_envelopes)
        else
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById<ImageView>(R.id.iv_coin)

        val rewardCoin = missionConfig.rewardCoin
        // The ad controller's floatInterval is passed to the dialog as its reviewTime.
        val reviewTime = IdiomAdController.getConfig().floatInterval
        val dialog = PersonLevelUpRewardDialog(this, targetView, missionConfig, reviewTime)
        dialog.setListener(object : RewardDialogListener {
            override fun onRewardActionSelected(actionId: Int) {
                Seq103Statistic.uploadData(optionCode = "person_popup_click", entrance = actionId.toString())
            }

            override fun onRewardSucceeded() {
                // The currency is credited only if the mission mark reports true. The success
                // statistic is uploaded regardless of that result.
                idiomViewModel.markCommonActivity(missionConfig) {
                    if (it) {
                        optViewModel.operateCashIn(missionConfig.coinType, rewardCoin, "完成人物升级任务，奖励金币")
                    }
                }
                Seq103Statistic.uploadData(optionCode = "person_popup_result", entrance = "1")
            }

            override fun onRewardFailed(actionId: Int) {
                Seq103Statistic.uploadData(optionCode = "person_popup_result", entrance = "2")
            }
        })
        dialog.show()
        Seq103Statistic.uploadData(optionCode = "person_popup_show")
    }

    private fun showBuildingUpgradePopup(missionConfig: IdiomMissionConfig) {
        val isRedEnv = missionConfig.coinType == "cash"
        val targetView = if (isRedEnv)
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<ImageView>(R.id.iv_red_envelopes)
        else
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById<ImageView>(R.id.iv_coin)
        val rewardCoin = missionConfig.rewardCoin
        val reviewTime = IdiomAdController.getConfig().floatInterval
        // Works like the person popup but uploads no statistics for clicks, results or showing.
        val dialog = HouseLevelUpRewardDialog(this, targetView, missionConfig, reviewTime)
        dialog.setListener(object : RewardDialogListener {
            override fun onRewardSucceeded() {
                idiomViewModel.markCommonActivity(missionConfig) {
                    if (it) {
                        optViewModel.operateCashIn(missionConfig.coinType, rewardCoin, "完成房屋升级任务，奖励金币")
                    }
                }
            }

            override fun onRewardActionSelected(actionId: Int) {
            }

            override fun onRewardFailed(actionId: Int) {
            }

        })
        dialog.show()
    }

    // 展示任务奖励弹窗（包括多种奖励：现金红包、金币）
    private fun showTaskRewardDialog(missionConfig: IdiomMissionConfig) {
        // The "coin" and else branches both use the coin icon. Unlike the popups, this dialog
        // receives a window-center point rather than a view.
        val targetView = when (missionConfig.coinType) {
            "cash" -> UiUtils.getWindowCenter(requireView().findViewById<ImageView>(R.id.iv_red_envelopes))
            "coin" -> UiUtils.getWindowCenter(requireView().findViewById<ImageView>(R.id.iv_coin))
            else -> UiUtils.getWindowCenter(requireView().findViewById<ImageView>(R.id.iv_coin))
        }
        val rewardCoin = missionConfig.rewardCoin
        val dialog = CashEnvelopeDialog(requireActivity(), getSimpleClassName(), targetView, rewardCoin, IdiomAdController.getConfig().floatInterval, 1)
        dialog.setListener(object : RewardDialogListener {
            override fun onRewardSucceeded() {
                // Crediting waits for the mission mark to report true.
                idiomViewModel.markCommonActivity(missionConfig) {
                    if (it) {
                        optViewModel.operateCashIn(missionConfig.coinType, rewardCoin, "完成关卡任务，奖励现金红包")
                    }
                }

                Seq103Statistic.uploadData(optionCode = "task_reward_success")
            }

            override fun onRewardFailed(actionType: Int) {
                Seq103Statistic.uploadData(optionCode = "task_reward_fail", entrance = actionType.toString())
            }

            override fun onRewardActionSelected(actionType: Int) {
                Seq103Statistic.uploadData(optionCode = "task_reward_click", entrance = actionType.toString())
            }
        })
        dialog.show()
        Seq103Statistic.uploadData(optionCode = "task_reward_show")
    }

    private fun playNextStageAnimation() {
        // Ink and ad callbacks can arrive after the view is destroyed, so the view is checked
        // first.
        if (view == null) return
        
        val startLocation = UiUtils.getWindowCenter(requireView().findViewById<PenInkCpt>(R.id.cpt_pen_ink).findViewById<ImageView>(R.id.iv_pen))

        val location = IntArray(2)
        requireView().findViewById<com.poc.idiomx.view.SoundImageView>(R.id.img_next_stage).getLocationInWindow(location)
        // getLocationInWindow gives the top-left corner of the button, so the two dimension
        // offsets shift the landing point into the button.
        location[0] += requireContext().resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_115dp)
        location[1] += requireContext().resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_70dp)
        // The flight starts at the pen icon. Navigation happens only in the completion callback,
        // after the animation ends.
        GlobalAnimationLayer.startFlyWithCallback(
            startLocation[0],
            startLocation[1],
            location[0],
            location[1]
        ) {
            navigateUp2()
        }
    }


    /**
     * Back always returns to main and returns true, so the press is consumed.
     */
    override fun onBackPressed(): Boolean {
        popBackStackTo(com.dorrofen.shenbi.R.id.main, false)
        return true
    }
}
