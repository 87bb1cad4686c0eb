/*
 * Runs one stage of the idiom grid quiz and the reward flow that follows a solved stage. Observers
 * on StageManager's loading and stage LiveData fill the grid, the word options and the title, and
 * observers on the mission view model drive the mission progress bar and the claimable-mission
 * badge. A posted Sentinel event marks the stage finished, records statistics and starts
 * dispatchStageRewards. That method filters the reward configs and walks them with
 * dispatchRewards, one dialog at a time, each dialog's close callback moving to the next. The
 * chain ends in navigateToComplete, which settles the doNotEarnReward counter and opens the
 * completion screen. The fragment registers on EventBus in onViewCreated and unregisters in
 * onDestroyView, so events only arrive while a view exists.
 */
package com.poc.idiomx.func.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.reloadLiveData
import com.poc.idiomx.runWhenLaidOut
import com.poc.idiomx.showToast
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.adsdk.ThinkingTracker
import com.poc.idiomx.dialog.LoadingDialog
import com.poc.idiomx.func.main.DailyTaskManager
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.main.dialog.withdraw2.CoinWithdrawDlg2
import com.poc.idiomx.func.main.reward.CashWithdrawDialog
import com.poc.idiomx.func.quiz.grid.Sentinel
import com.poc.idiomx.func.quiz.view.CashEnvelopeDialog
import com.poc.idiomx.func.quiz.view.CoinEnvelopeDialog
import com.poc.idiomx.func.quiz.view.IdiomGridLayout
import com.poc.idiomx.func.quiz.view.QuizEarnCoinDialog
import com.poc.idiomx.func.quiz.view.QuizProgressBar
import com.poc.idiomx.func.quiz.view.QuizTipsDialog
import com.poc.idiomx.func.quiz.view.RewardDialogListener
import com.poc.idiomx.func.quiz.view.TreasureBoxDialog
import com.poc.idiomx.func.quiz.view.WordOptionsLayout
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.MembershipState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.Random
import com.dorrofen.shenbi.R as AppR

/**
 * 猜成语游戏
 */
class IdiomQuizFragment : BaseFragment() {

    companion object {
        /**
         * Lives in the companion object, so it outlives this fragment instance. It is set when a
         * stage is solved and read in the next onViewCreated, which then advances StageManager to
         * the next stage.
         */
        private var pendingStageRefresh: Boolean = false
    }

    /**
     * Taken from AppViewModelProvider's singleton rather than a fragment-scoped provider. It is
     * used here for the reward configs (getIdiomGameConfigs) and for marking a mission as claimed.
     */
    private val idiomViewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)

    /**
     * Every reward path credits the balance through operateCashIn on this model, with coin type,
     * amount and a reason text.
     */
    private val optionViewModel = AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)

    /**
     * Holds two lists. latestMissionsLiveData drives the progress bar and the completion tips, and
     * missionsLiveData holds the claimable missions, which are consumed from index 0.
     */
    private val quizViewModel = AppViewModelProvider.getInstance().get(MissionViewModel::class.java)

    /**
     * Holds per-stage timing and answer counters. The online start is marked in onCreate and the
     * answer start each time a stage is shown. Progress is uploaded with code 4 when a stage is
     * solved and with code 3 when the fragment is destroyed.
     */
    private val stageStats = GameProgressRecorder()
    // 是否参与过没有获取奖励的情况
    private var doNotEarnReward: Boolean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marked in onCreate rather than onViewCreated, so the online time keeps running while the
        // view is torn down and rebuilt, for example after the completion screen.
        stageStats.markOnlineStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(AppR.layout.idiom_quiz_layout, container, false)
    }

    override fun onDestroy() {
        // Uploads only when the coin info is already loaded. A null user or coin value skips the
        // final upload instead of failing.
        viewModel.userData.value?.coinInfoData?.value?.let {
            stageStats.uploadGameProgress(3, it.existingCoin)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the guide step counter together with the view, so the guide state read by
        // hasSpecialIdiom starts fresh on the next view.
        QuizCounter.resetCount()
        // 取消注册EventBus
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the solved-stage event. With EventBus's default posting thread mode it runs on the
     * poster's thread, and dispatchStageRewards touches views through requireView. It therefore
     * needs to be posted on the main thread while the view is alive.
     */
    @Subscribe
    fun onStageCompleteEvent(event: Sentinel) {
        // 通关，笔墨
        PenInkMgr.getInstance().consumeInk()
        // 完成成语
        DailyTaskManager.addDailyGameStage()
        with(StageManager) {
            // Assumes a stage is loaded. A null stage throws here before any reward or statistic
            // is recorded.
            val stage = stageLiveData.value!!
            stage.finished = true
            // Re-emits the same stage object. The stage observer ignores finished stages, so the
            // grid is not rebuilt over the solved board while the reward dialogs are showing.
            stageLiveData.reloadLiveData()
            // 重新进入页面时再切换到下一关
            pendingStageRefresh = true

            // Only starts the dialog chain, which continues asynchronously through dialog
            // callbacks. The statistics below therefore run right away, before any reward is
            // claimed.
            dispatchStageRewards(stage)
            // 正确回答
            stageStats.answerTotal += 1
            stageStats.answerCorrectTotal += 1
            // The stored count is read once, and the same value plus one is written here and
            // reported as today_level_id below, so both show the same number.
            val currentPlayCount = AppStorage.preferenceStore.get("KEY_PER_DAY_PLAY_IDIOM_QUIZ_COUNT", 0)
            AppStorage.preferenceStore.put("KEY_PER_DAY_PLAY_IDIOM_QUIZ_COUNT", currentPlayCount + 1).applyChanges()

            // Builds the answer record for this level as correct. Its duration is measured from
            // the markAnswerStart call made when the stage was shown.
            val qaRecord = stageStats.buildAnswerRecord(stage.level, true)

            // Unlike onDestroy, this uses !! on the user and coin info, so it requires the coin
            // info to be loaded by the time a stage is solved.
            stageStats.uploadGameProgress(4, viewModel.userData.value!!.coinInfoData.value!!.existingCoin)

            // Incremented after the rewards are dispatched. The mission observer later reads
            // currentStageId - 1 as the most recent finished stage.
            this.currentStageId += 1

            // 埋点
            // seq103
            Seq103Statistic.uploadData(optionCode = "level_id", entrance = stage.scoredLevel.toString())
            // ta
            ThinkingTracker.trackEvent("game_finish", JSONObject().apply {
                put("level_id", stage.scoredLevel) // 关卡id
                // The duration is in milliseconds and is reported in whole seconds, for example
                // 45300 becomes 45.
                put("duration", qaRecord.duration / 1000L)   // 花费时长
                put("today_level_id", currentPlayCount + 1) // 当天累计完成次数
            })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册EventBus
        EventBus.getDefault().register(this)

        // Runs before the observers are attached, so the first stage value they receive is already
        // the next stage rather than the finished one.
        if (pendingStageRefresh) {
            StageManager.nextStage()
            // Cleared immediately, so recreating the view again without solving another stage does
            // not skip a stage.
            pendingStageRefresh = false
        }
        // 上报首次游戏
        if (QuizCounter.hasSpecialIdiom()) {
            Seq103Statistic.uploadData(optionCode = "frist_game")
        }

        // 适配挖孔屏
        val notchHeight: Int = ScreenUtils.getNotchSize(requireActivity())
        // Only a positive notch height shows the spacer. A height of zero keeps the layout's
        // default visibility.
        if (notchHeight > 0) {
            requireView().findViewById<View>(R.id.notch_space).setVisibility(View.VISIBLE)
            requireView().findViewById<View>(R.id.notch_space).layoutParams.height = notchHeight
        }

        // 初始化网格布局
        requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).setGridSize(9, 9)
        // Invoked when the grid reports that the first guide step is done. It counts the step,
        // hides four of the options and moves the guide pointer to the grid item for the second
        // step.
        requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).onGuideLevel1Finish = {
            Seq103Statistic.uploadData(optionCode = "frist_guide_click", entrance = "1")
            // 设置当前关卡的指引完成
            QuizCounter.incrementCount()
            // 隐藏成语4个选项
            requireView().findViewById<WordOptionsLayout>(R.id.word_options_layout).hideFourOption()
            // 显示第二个指引
            requireView().findViewById<QuizGuideCpt>(R.id.cpt_guide)
                .showGuideAt(requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).guideItemViewLoc,
                    requireContext().getString(AppR.string.quiz_guide_level2))
        }
        // Invoked after the second guide step. It counts the step, hides the guide together with
        // its hand image and shows the final hint as a toast.
        requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).onGuideLevel2Finish = {
            Seq103Statistic.uploadData(optionCode = "frist_guide_click", entrance = "2")
            QuizCounter.incrementCount()
            requireView().findViewById<QuizGuideCpt>(R.id.cpt_guide).hideGuide(requireView().findViewById<View>(R.id.iv_guide_hand) as ImageView)
            // 提示通关
            showToast(requireContext().getString(AppR.string.quiz_guide_level3))
        }

        // 返回
        requireView().findViewById<SoundImageView>(R.id.img_back).setOnClickListener {
            navigateUp2()
            // seq103
            Seq103Statistic.uploadData(optionCode = "game_display_click", entrance = "1")
        }

        // 钱包
        requireView().findViewById<SoundImageView>(R.id.img_coin).setOnClickListener{
            // Only members open the coin withdraw dialog. A false or not-yet-loaded membership
            // state makes the tap do nothing, and nothing is reported.
            if (MembershipState.membershipState.value == true) {
                val coinWithdrawDlg2 = CoinWithdrawDlg2(this, false,
                    requireView().findViewById<View>(R.id.img_red_envelope).getWindowCenter())
                coinWithdrawDlg2.show()
                // seq103
                Seq103Statistic.uploadData(optionCode = "game_display_click", entrance = "2")
            }
        }

        // 红包
        requireView().findViewById<SoundImageView>(R.id.img_red_envelope).setOnClickListener {
            CashWithdrawDialog(this@IdiomQuizFragment).show()
            // seq103
            Seq103Statistic.uploadData(optionCode = "game_display_click", entrance = "3")
        }

        // 提示
        requireView().findViewById<SoundImageView>(R.id.img_tips).setOnClickListener {
            QuizTipsDialog(requireActivity(), getSimpleClassName()).show()
            Seq103Statistic.uploadData(optionCode = "game_explain")
        }

        // 任务入口
        requireView().findViewById<SoundImageView>(R.id.img_mission_envelope).setOnClickListener {
            // Assumes the claimable mission list has been set. Only the first mission can be
            // claimed, and on a successful claim claimMissionReward removes that same index 0.
            val missions = quizViewModel.missionsLiveData.value!!
            if (missions.isNotEmpty()) {
                SoundManager.playSounds(intArrayOf(AppR.raw.button_clicked))
                val mission = missions[0]
                claimMissionReward(mission)
            } else {
                showToast(AppR.string.quiz_mission_reward_limited_tips)
            }
        }

        // Shows the global loading dialog and hides the title while a stage loads. The stage
        // observer also waits for loading to be exactly false.
        StageManager.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading == true) {
                LoadingDialog.show(requireActivity())
                requireView().findViewById<StrokeTextView>(R.id.iv_title).visibility = View.INVISIBLE
            }else {
                LoadingDialog.dismiss()
                requireView().findViewById<StrokeTextView>(R.id.iv_title).visibility = View.VISIBLE
            }
        }


        // 监听stage变化
        StageManager.stageLiveData.observe(viewLifecycleOwner) { stage ->
            if (stage != null && !stage.finished && StageManager.loadingLiveData.value == false) {
                // Guarded above so that it only runs for a loaded, unfinished stage while loading
                // is exactly false. A null loading value therefore also skips drawing. The cells
                // and hints must be non-null here.
                requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).setGridItems(stage.cells!!)
                requireView().findViewById<WordOptionsLayout>(R.id.word_options_layout).setWordOptions(stage.hints!!)
                requireView().findViewById<StrokeTextView>(R.id.iv_title).setText(requireContext().getString(AppR.string.quiz_title, stage.level))

                // 开始回答
                stageStats.markAnswerStart()


                // 刷新任务
                quizViewModel.refreshLatestMissions()
                // 刷新可领取的任务
                quizViewModel.fillAvailableMissions(false)

                // 显示指引
                if (QuizCounter.hasSpecialIdiom()) {
                    // Waits for the options layout so that getCorrectAnswerLoc returns a measured
                    // position for the guide pointer.
                    requireView().findViewById<WordOptionsLayout>(R.id.word_options_layout).runWhenLaidOut {
                        requireView().findViewById<QuizGuideCpt>(R.id.cpt_guide).setVisibility(View.VISIBLE)
                        requireView().findViewById<QuizGuideCpt>(R.id.cpt_guide).showGuideAt(
                            requireView().findViewById<WordOptionsLayout>(R.id.word_options_layout).getCorrectAnswerLoc(),
                            requireContext().getString(AppR.string.quiz_guide_level1)
                        )
                        AnimationHelper.startShake(requireView().findViewById<View>(R.id.iv_guide_hand))
                    }
                }


            }
        }

        // Recomputes the mission strip on every emission. currentStage is currentStageId - 1. The
        // target is the first mission whose roundTimes is still above it, and the number shown is
        // the rounds remaining. For example, currentStageId 8 gives 7, and missions at 5, 10 and
        // 15 select 10 with 3 rounds left.
        quizViewModel.latestMissionsLiveData.observe(viewLifecycleOwner) { missions ->
            val hasMissions = missions.isNotEmpty()
            if (hasMissions) {
                // 普通用户不显示
                if (MembershipState.membershipState.value == true) {
                    // Only members get the layout made visible. For others this branch leaves the
                    // current visibility as it is.
                    requireView().findViewById<ConstraintLayout>(R.id.mission_layout).setVisibility(View.VISIBLE)
                }
                

                val currentStage = StageManager.currentStageId - 1
                val latestMission = missions.firstOrNull {
                    currentStage < it.roundTimes
                }
                if (latestMission != null) {
                    val progress = latestMission.roundTimes - currentStage
                    requireView().findViewById<StrokeTextView>(R.id.tv_progress).setText(progress.toString())
                    requireView().findViewById<StrokeTextView>(R.id.tv_progress_tips).setText(
                        if (latestMission.personLevel > 0) {
                            // Chooses the tip by the first non-zero level: a person level first,
                            // then a building level, and otherwise the envelope wording.
                            requireContext().getString(AppR.string.continue_play_unlock_quiz_reward3)
                        } else if (latestMission.buildingLevel > 0) {
                            requireContext().getString(AppR.string.continue_play_unlock_quiz_reward4)
                        } else {
                            requireContext().getString(AppR.string.continue_play_unlock_quiz_reward2)
                        }
                    )
                    // The bar measures rounds since the previously selected mission, or since 0
                    // when none is selected. For example, lastRound 5, currentStage 7 and a last
                    // mission at 15 give a progress of 2 and a max of 10.
                    val lastRound = quizViewModel.selectedMission?.roundTimes ?: 0
                    requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).setProgress(currentStage - lastRound)
                    val lastMission = missions.last()
                    requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).setMax(lastMission.roundTimes - lastRound)
                    requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).clearProgress()
                    // 类型：0 金币，1 人物等级，2 建筑等级
                    for (mission in missions) {
                        // Adds one marker per mission at its offset from lastRound, tagged 0 for
                        // coin, 1 for person level and 2 for building level. A mission with both
                        // levels set is tagged as a person level.
                        if (mission.personLevel == 0 && mission.buildingLevel == 0) {
                            requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).addProgress(mission.roundTimes - lastRound, 0, 0)
                        } else if (mission.personLevel > 0) {
                            requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).addProgress(mission.roundTimes - lastRound, 1, mission.personLevel)
                        } else {
                            requireView().findViewById<QuizProgressBar>(R.id.mission_progress_bar).addProgress(mission.roundTimes - lastRound, 2, mission.buildingLevel)
                        }
                    }
                } else {
                    // Every listed mission is already behind the current stage, so the strip is
                    // hidden.
                    requireView().findViewById<ConstraintLayout>(R.id.mission_layout).setVisibility(View.GONE)
                }
            } else {
                // 默认隐藏
                requireView().findViewById<ConstraintLayout>(R.id.mission_layout).setVisibility(View.GONE)
            }

        }

        quizViewModel.missionsLiveData.observe(viewLifecycleOwner) { missions ->
            val hasMissions = missions.isNotEmpty()
            if (hasMissions) {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when there are
                // no claimable missions.
                requireView().findViewById<StrokeTextView>(R.id.tv_reward_count).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<StrokeTextView>(R.id.tv_reward_count).setVisibility(View.INVISIBLE)
            }
            requireView().findViewById<StrokeTextView>(R.id.tv_reward_count).setText(missions.size.toString())
        }

        // 是否有红包
        MembershipState.membershipState.observe(viewLifecycleOwner) { membershipState ->
            if (membershipState == true) {
                requireView().findViewById<SoundImageView>(R.id.img_red_envelope).visibility = View.VISIBLE
            } else {
                requireView().findViewById<SoundImageView>(R.id.img_red_envelope).visibility = View.GONE
            }
        }


        // 设置领取金币的动画的终点
        requireView().findViewById<SoundImageView>(R.id.img_coin).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            requireView().findViewById<IdiomGridLayout>(R.id.grid_layout).coinDestination = requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
        }

        val context = requireActivity()

        // 预加载广告
        IdiomAdController.preloadInfoFlow(context, IdiomAdController.getConfig().insertScreenAd)

        // Reads the AB test config with id 1170 and casts it directly to IdiomConfigBean.
        val config = ABTestManager.getConfigBean(1170) as IdiomConfigBean
        // 插屏广告
        val loadInterstitial = !AppStorage.preferenceStore.get("KEY_QUIZ_INTERSTITIAL_AD_SHOWN", false)
        if (config.insertScreenAd.threadGame && loadInterstitial) {
            IdiomAdController.loadInterstitial(
                context,
                viewLifecycleOwner,
                IdiomAdController.getConfig().gameNextNumber,
                listener = object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(adBean: AdBean) {
                        AppStorage.preferenceStore.put("KEY_QUIZ_INTERSTITIAL_AD_SHOWN", true).applyChanges()
                    }
                }
            )
        }

    }

    /**
     * Shows a treasure box for a cash or coin amount. A null doNotEarnReward becomes false,
     * meaning a reward was offered this stage. Only onRewardSucceeded sets it to true, and
     * navigateToComplete reads it. The close callback always continues the chain, whether or not
     * the reward was claimed.
     */
    private fun showRewardDialogByType(rewardType: String, rewardAmount: Int, onComplete: () -> Unit) {
        if (doNotEarnReward == null) {
            doNotEarnReward = false
        }

        // 计算起点位置
        val start = if (rewardType == "cash") {
            // The animation starts at the red envelope icon for cash and at the coin icon for
            // every other type.
            requireView().findViewById<View>(R.id.img_red_envelope).getWindowCenter()
        } else {
            requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
        }

        TreasureBoxDialog(
            requireActivity(),
            getSimpleClassName(),
            this@IdiomQuizFragment,
            start,
            rewardType,
            rewardAmount,
            IdiomAdController.getConfig().floatInterval,
        ).apply {
            this.setListener(object : RewardDialogListener{
                override fun onRewardActionSelected(action: Int) {
                    Seq103Statistic.uploadData(obj = action.toString(), optionCode = "game_reward_click", entrance = "3")
                }

                override fun onRewardFailed(reason: Int) {
                    Seq103Statistic.uploadData(obj = reason.toString(), optionCode = "game_reward_fail", entrance = "3")
                }

                override fun onRewardSucceeded() {
                    // 存储金币
                    optionViewModel.operateCashIn(rewardType, rewardAmount, "过关，奖励宝箱金币")
                    // seq103
                    Seq103Statistic.uploadData(optionCode = "game_reward_success", entrance = "3")
                    // 标记已获得奖励
                    doNotEarnReward = true
                }

            })
            // The chain continues on close regardless of success or failure. That is why an
            // unclaimed box still reaches navigateToComplete.
            this.setCallback { _, _ ->
                onComplete()
            }
        }.show()
        // seq103
        Seq103Statistic.uploadData(optionCode = "game_reward_show", entrance = "3")
    }

    /**
     * Follows the same offer and success bookkeeping as the treasure box, for a cash envelope
     * reported with entrance 2. The last constructor argument here is 0, whereas
     * claimMissionReward passes 1.
     */
    private fun showCashEnvelopeDialog(rewardAmount: Int, onComplete: () -> Unit) {
        if (doNotEarnReward == null) {
            doNotEarnReward = false
        }

        // 计算起点位置
        val start = requireView().findViewById<View>(R.id.img_red_envelope).getWindowCenter()

        CashEnvelopeDialog(
            requireActivity(),
            getSimpleClassName(),
            start,
            rewardAmount,
            IdiomAdController.getConfig().floatInterval,
            0
        ).apply {
            this.setListener(object : RewardDialogListener{
                override fun onRewardActionSelected(action: Int) {
                    Seq103Statistic.uploadData(obj = action.toString(), optionCode = "game_reward_click", entrance = "2")
                }

                override fun onRewardFailed(reason: Int) {
                    Seq103Statistic.uploadData(obj = reason.toString(), optionCode = "game_reward_fail", entrance = "2")
                }

                override fun onRewardSucceeded() {
                    // 存储金币
                    optionViewModel.operateCashIn("cash", rewardAmount, "过关，奖励现金红包")
                    // seq103
                    Seq103Statistic.uploadData(optionCode = "game_reward_success", entrance = "2")
                    // 标记已获得奖励
                    doNotEarnReward = true
                }

            })
            this.setCallback { _, _ ->
                onComplete()
            }
        }.show()
        Seq103Statistic.uploadData(optionCode = "game_reward_show", entrance = "2")
    }

    /**
     * Follows the same offer and success bookkeeping as the other gated dialogs, for a coin
     * envelope reported with entrance 4. It always credits coin.
     */
    private fun showCoinBoxDialog(rewardAmount: Int, onComplete: () -> Unit) {
        if (doNotEarnReward == null) {
            doNotEarnReward = false
        }
        // 计算起点位置
        val start = requireView().findViewById<View>(R.id.img_coin).getWindowCenter()

        CoinEnvelopeDialog(
            this@IdiomQuizFragment,
            start,
            rewardAmount,
            IdiomAdController.getConfig().floatInterval,
        ).apply {
            this.setListener(object : RewardDialogListener{
                override fun onRewardActionSelected(action: Int) {
                    Seq103Statistic.uploadData(obj = action.toString(), optionCode = "game_reward_click", entrance = "4")
                }

                override fun onRewardFailed(reason: Int) {
                    Seq103Statistic.uploadData(obj = reason.toString(), optionCode = "game_reward_fail", entrance = "4")
                }

                override fun onRewardSucceeded() {
                    // 存储金币
                    optionViewModel.operateCashIn("coin", rewardAmount, "过关，奖励金币红包")
                    // seq103
                    Seq103Statistic.uploadData(optionCode = "game_reward_success", entrance = "4")
                    // 标记已获得奖励
                    doNotEarnReward = true
                }

            })
            this.setCallback { _, _ ->
                onComplete()
            }
        }.show()
        Seq103Statistic.uploadData(optionCode = "game_reward_show", entrance = "4")
    }

    /**
     * Credits the coins before the dialog is shown and reports show and success together, so
     * nothing gates this reward. It leaves doNotEarnReward unchanged, so a stage with only plain
     * coin rewards neither raises nor resets the stored counter.
     */
    private fun showCoinRewardDialog(rewardAmount: Int, onComplete: () -> Unit) {
        optionViewModel.operateCashIn("coin", rewardAmount, "过关，奖励金币")
        val start = requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
        QuizEarnCoinDialog(requireActivity(), getSimpleClassName(), start, rewardAmount).let {
            it.setCallback { _, _ ->
                onComplete()
            }
            it.show()
        }
        Seq103Statistic.uploadData(optionCode = "game_reward_show", entrance = "1")
        Seq103Statistic.uploadData(optionCode = "game_reward_success", entrance = "1")
    }

    // 领取任务红包
    private fun claimMissionReward(mission: IdiomMissionConfig) {
        // 计算起点位置
        val start = when (mission.coinType) {
            "coin" -> requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
            "cash" -> requireView().findViewById<View>(R.id.img_red_envelope).getWindowCenter()
            else -> requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
        }
        val rewardAmount = mission.rewardCoin
        // The same envelope dialog is used for coin and cash missions. No close callback is set,
        // so claiming a mission does not lead to navigation.
        CashEnvelopeDialog(
            requireActivity(),
            getSimpleClassName(),
            start,
            rewardAmount,
            IdiomAdController.getConfig().floatInterval,
            1
        ).apply {
            this.setListener(object : RewardDialogListener{
                override fun onRewardActionSelected(action: Int) {
                    Seq103Statistic.uploadData(optionCode = "task_reward_click", entrance = action.toString())
                }

                override fun onRewardFailed(reason: Int) {
                    Seq103Statistic.uploadData(optionCode = "task_reward_fail", entrance = reason.toString())
                }

                override fun onRewardSucceeded() {
                    // mark the mission as completed
                    idiomViewModel.markCommonActivity(mission) { suc ->
                        if (suc) {
                            // 存储金币
                            optionViewModel.operateCashIn(mission.coinType, rewardAmount, "完成关卡任务，奖励现金红包")
                            val latestMissions = quizViewModel.missionsLiveData.value!!
                            // Mutates the list in place and then re-emits it, so the reward count
                            // badge observer shows the smaller count.
                            latestMissions.removeAt(0)
                            quizViewModel.missionsLiveData.reloadLiveData()
                        }

                    }
                    // seq103
                    Seq103Statistic.uploadData(optionCode = "task_reward_success")
                }

            })
        }.show()
        Seq103Statistic.uploadData(optionCode = "task_reward_show")
    }

    /**
     *
     * 1 金币
     * 2 现金红包
     * 3 宝箱
     * 5 金币红包
     *
     */
    private fun dispatchStageRewards(stage: QuizRound) {
        // Only an explicit false counts as a common user. A null membership state takes the
        // config-driven path below.
        val  isCommonUser = MembershipState.membershipState.value == false
        if (isCommonUser) {
            // 普通用户，固定100金币
            optionViewModel.operateCashIn("coin", 100, "过关，奖励金币")
            val start = requireView().findViewById<View>(R.id.img_coin).getWindowCenter()
            val dialog = QuizEarnCoinDialog(requireActivity(), getSimpleClassName(), start, 100)
            // Common users get a fixed 100 coins and go straight to the completion screen after
            // this single dialog, bypassing the configs.
            dialog.setCallback { _, _ -> navigateToComplete(stage) }
            dialog.show()

            return
        }


        // 处理红包逻辑
        val validConfigs = idiomViewModel.getIdiomGameConfigs(3)?.toMutableList()
        validConfigs?.let { configs ->
            configs.sortWith { a, b -> compareToolPriority(a, b) }

            // 过滤出有效的配置
            var hasCashIn = false
            var specialGoldBoxRewardConfig: IdiomGameConfig? = null
            var specialCashBoxRewardConfig: IdiomGameConfig? = null
            val iterator = configs.iterator()
            while (iterator.hasNext()) {
                val reward = iterator.next()
                // A config fires on toolFirstRound and then every intervalRound + 1 levels. For
                // example, a first round of 3 and an interval of 2 fire on levels 3, 6 and 9.
                val isValid = stage.level >= reward.toolFirstRound &&
                        (stage.level - reward.toolFirstRound) % (reward.intervalRound + 1) == 0

                if (isValid) {
                    // The first valid config in priority order is always kept. Later valid ones
                    // are kept only when toolShow is 1, and everything else is removed.
                    if (!hasCashIn || reward.toolShow == 1) {
                        if (reward.rewardType == 3) {
                            specialCashBoxRewardConfig = reward
                        }else if (reward.rewardType == 5) {
                            specialGoldBoxRewardConfig = reward
                        }
                        hasCashIn = true
                    } else {
                        iterator.remove()
                    }
                } else {
                    iterator.remove()
                }
            }
            // 宝箱和金币红包同时出现时，移除金币红包
            if (specialCashBoxRewardConfig != null && specialGoldBoxRewardConfig != null) {
                configs.remove(specialGoldBoxRewardConfig)
            }

            // 开始处理有效的奖励
            val rewardIterator = configs.iterator()
            // Checks hasNext first because dispatchRewards calls next() unconditionally. An empty
            // list goes straight to the completion screen.
            if (rewardIterator.hasNext()) {
                dispatchRewards(rewardIterator, stage)
            } else {
                navigateToComplete(stage)
            }
        }

    }

    /**
     * 1 金币
     * 2 现金红包
     * 3 宝箱
     * 5 金币红包
     */
    private fun dispatchRewards(iterator: Iterator<IdiomGameConfig>, stage: QuizRound) {
        // Stops the chain without navigating once the view is gone, since every dialog needs
        // requireView for its start point.
        if (view == null) return

        // 计算弹框类型
        val item = iterator.next()
        // Passed as the dialog's close callback, so the next reward is only offered after the
        // current dialog is dismissed.
        val next = {
            if (iterator.hasNext()) {
                dispatchRewards(iterator, stage)
            } else {
                navigateToComplete(stage)
            }
        }

        // 判断类型
        when (item.rewardType) {
            1 -> {
                // 金币
                val rewardAmount = computeRewardAmount(item)
                // A zero amount means no balance bracket matched. The entry is skipped
                // synchronously and the chain moves on without showing a dialog.
                if (rewardAmount > 0) {
                    showCoinRewardDialog(rewardAmount, next)
                } else {
                    if (iterator.hasNext()) dispatchRewards(iterator, stage) else navigateToComplete(stage)
                }
            }
            2 -> {
                // 现金红包
                val rewardAmount = computeRewardAmount(item)
                if (rewardAmount > 0) {
                    showCashEnvelopeDialog(rewardAmount, next)
                } else {
                    if (iterator.hasNext()) dispatchRewards(iterator, stage) else navigateToComplete(stage)
                }
            }
            3 -> {
                // 宝箱
                val rewardAmount = computeRewardAmount(item)
                if (rewardAmount > 0) {
                    // The treasure box uses the config's coinType as its reward type, while the
                    // other cases fix the type by their dialog.
                    showRewardDialogByType(item.coinType, rewardAmount, next)
                } else {
                    if (iterator.hasNext()) dispatchRewards(iterator, stage) else navigateToComplete(stage)
                }
            }
            5 -> {
                // 金币红包
                val rewardAmount = computeRewardAmount(item)
                if (rewardAmount > 0) {
                    showCoinBoxDialog(rewardAmount, next)
                } else {
                    if (iterator.hasNext()) dispatchRewards(iterator, stage) else navigateToComplete(stage)
                }
            }
            else -> {
                // 其他情况直接处理下一个
                if (iterator.hasNext()) dispatchRewards(iterator, stage) else navigateToComplete(stage)
            }
        }


    }

    private fun compareToolPriority(a: IdiomGameConfig, b: IdiomGameConfig): Int {
        // Orders configs by toolPriority alone, ascending. Ties keep their relative order because
        // sortWith is a stable sort.
        return when {
            a.toolPriority > b.toolPriority -> 1
            a.toolPriority < b.toolPriority -> -1
            else -> 0
        }
    }


    private fun computeRewardAmount(item: IdiomGameConfig): Int {
        // Brackets and reward ranges are paired by index. For coinType coin they are compared
        // against the coin balance, for cash against the cash balance, and any other type yields
        // 0.
        val coinList = when (item.coinType) {
            "coin" -> item.existCoinList
            "cash" -> item.existCashList
            else -> null
        }


        val accessibleList = when (item.coinType) {
            "coin" -> item.accessibleCoinList
            "cash" -> item.accessibleCashList
            else -> null
        }

        val currentAmount = when (item.coinType) {
            "coin" -> viewModel.userData.value?.coinInfoData?.value?.existingCoin ?: 0
            "cash" -> viewModel.userData.value?.cashInfoData?.value?.existingCoin ?: 0
            else -> 0
        }

        // 计算奖励金额
        coinList?.let { configs ->
            configs.forEachIndexed { index, range ->
                accessibleList?.let { possibleRewards ->
                    if (currentAmount in range.first..range.second) {
                        // Takes the first bracket whose inclusive range holds the balance and
                        // returns a random value from the paired inclusive range. For example, a
                        // balance of 250 with brackets (0,99) and (100,499) and ranges (10,20) and
                        // (30,50) returns 30 + nextInt(21), a value from 30 to 50. The range end
                        // must not be below its start.
                        return possibleRewards[index].first + Random().nextInt(possibleRewards[index].second - possibleRewards[index].first + 1)
                    }
                }
            }
        }

        // Reached when either list is null or no bracket contains the balance. dispatchRewards
        // treats this as no reward.
        return 0
    }

    /**
     * Settles the stored no-reward streak for the stage. If a gated dialog was offered but nothing
     * was claimed (false), the counter goes up by one. Any claim (true) resets it to 0, and null,
     * when no gated dialog was shown, leaves it unchanged. The field is then reset for the next
     * stage.
     */
    private fun navigateToComplete(stage: QuizRound) {
        // 记录不获取奖励
        if (doNotEarnReward == false) {
            val doNotEarnRewardTimes = AppStorage.preferenceStore.get("KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES", 0)
            AppStorage.preferenceStore.put("KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES", doNotEarnRewardTimes + 1).applyChanges()
        } else if (doNotEarnReward == true) {
            // 直接清零
            AppStorage.preferenceStore.put("KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES", 0).applyChanges()
        }
        // Cleared before the view check, so the next stage starts with no offer recorded even if
        // navigation is skipped.
        doNotEarnReward = null

        // 如果view已经被置空，则不再执行后续代码
        if (view == null) return
        val bundle = Bundle().apply {
            putInt("stage", stage.level)
            // The options are copied into an ArrayList because putStringArrayList needs that type.
            putStringArrayList("idioms", ArrayList(stage.options))
            val latestMissions = quizViewModel.latestMissionsLiveData.value!!
            if (latestMissions.isNotEmpty()) {
                val scored = stage.scoredLevel
                // Uses scoredLevel <= roundTimes here, while the observer uses strictly less than,
                // so a mission whose round equals this stage still counts as current.
                val latestMission = quizViewModel.latestMissionsLiveData.value!!.firstOrNull { scored <= it.roundTimes }
                if (latestMission != null) {
                    val progress = latestMission.roundTimes - scored
                    // A positive remainder adds a tip string. For example, scoredLevel 8 with
                    // roundTimes 10 gives 2 rounds to go, and the wording depends on the person,
                    // building or envelope type.
                    if (progress > 0) {
                        val missionTips = if (latestMission.personLevel > 0) {
                            requireContext().getString(AppR.string.quiz_complete_mission_tips_person_level, progress)
                        } else if (latestMission.buildingLevel > 0) {
                            requireContext().getString(AppR.string.quiz_complete_mission_tips_house_level, progress)
                        } else {
                            requireContext().getString(AppR.string.quiz_complete_mission_tips_envelope, progress)
                        }
                        putString("mission_tips", missionTips)
                    } else if (progress == 0 && (latestMission.personLevel > 0 || latestMission.buildingLevel > 0)) {
                        // The mission is reached exactly on this stage, and a person or building
                        // level mission is passed whole so that the completion screen can handle
                        // it.
                        putSerializable("KEY_MISSION_CONFIG", latestMission)
                    }
                }
            }

            // Only when no level mission was attached, a claimable mission is requested. If
            // fillAvailableMissions(true) returns true, the first entry of the refreshed list is
            // passed instead.
            if (getSerializable("KEY_MISSION_CONFIG") == null) {
                if (quizViewModel.fillAvailableMissions(true)) {
                    val availableMissions = quizViewModel.missionsLiveData.value!!
                    putSerializable("KEY_MISSION_CONFIG", availableMissions[0])
                }
            }
        }
        // Leaves for the completion screen. When the view is recreated later, onViewCreated sees
        // pendingStageRefresh and loads the next stage.
        navigateTo(AppR.id.action_to_idiom_quiz_complete, bundle)
    }
}
