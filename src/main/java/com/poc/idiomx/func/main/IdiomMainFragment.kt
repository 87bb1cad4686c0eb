/*
 * Runs the home screen of an idiom quiz: it binds the screen's widget components to the icons
 * their rewards fly to, observes shared view models, and starts the quiz once pen ink is
 * available. Data arrives through observers registered in onViewCreated, before initViews binds
 * the widgets. A bonus load with membershipState true reveals most widgets and starts a dialog
 * chain whose callbacks lead from the new-user gift or sign-in dialog to the regression reward and
 * then the house upgrade animation. A floating box crosses the screen in a loop driven by one
 * Runnable; a successful box reward resets that loop. Each resume updates a consecutive-login
 * counter in preferences.
 */
package com.poc.idiomx.func.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.ErrorDialog
import com.poc.idiomx.dialog.LoadingDialog
import com.poc.idiomx.func.external.ExternalPopupMgr
import com.poc.idiomx.func.main.dialog.sign.SignDialog2
import com.poc.idiomx.func.main.reward.FloatingBoxDialog
import com.poc.idiomx.func.main.reward.NewUserRewardDialog
import com.poc.idiomx.func.main.widget.RegressionRewardCpt
import com.poc.idiomx.func.quiz.QuizCounter
import com.poc.idiomx.func.quiz.QuizRound
import com.poc.idiomx.func.quiz.MissionViewModel
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.func.quiz.view.QuizGetPenInkDialog
import com.poc.idiomx.func.quiz.view.RewardDialogListener
import com.poc.idiomx.net.bean.SignInInfoResponseBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.splash.SplashAdLayer
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.MembershipState
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.event.Payload
import com.poc.idiomx.func.main.widget.*
import java.lang.ref.SoftReference
import java.util.Random

/**
 * Most delayed callbacks and dialog callbacks below check isAttached() before they touch views,
 * because a dialog or posted block can finish after the fragment has left the screen.
 */
class IdiomMainFragment : BaseFragment() {
    companion object {
        /**
         * Replaced in each initViews call with the component from the newly inflated view, so it
         * points at the current screen's widget. The private setter keeps writes inside this
         * class. Being soft, the reference does not keep the widget alive by itself, so readers
         * must handle a null get().
         */
        var regressionRewardRef: SoftReference<RegressionRewardCpt>? = null
            private set
    }

    /**
     * Assigned in observeViewModels, so it must not be read before onViewCreated has run; the
     * sign-in and bonus handlers depend on it.
     */
    private lateinit var idiomMainViewModel: PopupViewModel

    // 浮动宝箱下一次从哪一侧飞入：0 为左侧，1 为右侧
    private var side = 0

    /**
     * Resolved on first use and then reused; every handler here shares the provider's instance
     * with other screens.
     */
    private val mainViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }
    /**
     * Kept as one instance so that removeCallbacks in showFloatingBoxReward can withdraw a pending
     * post before a new delay is scheduled.
     */
    private val floatingBoxRunnable = Runnable { animateFloatingBox() }
    // One instance, so repeated bonus loads do not register the sign-in observer again.
    private val signInfoObserver = Observer<SignInInfoResponseBean> { onSignInfoLoaded(it) }
    /**
     * Picks the random start and end heights of each floating box crossing.
     */
    private val random = Random()

    // The views of fragment_idiom_main, looked up at each use: the fragment's view is recreated when
    // it comes back from the quiz.
    private val cpt_gold_coin: GoldCoinCpt get() = requireView().findViewById(R.id.cpt_gold_coin)
    private val cpt_red_envelopes: RedEnvelopesCpt get() = requireView().findViewById(R.id.cpt_red_envelopes)
    private val cpt_regression: RegressionRewardCpt get() = requireView().findViewById(R.id.cpt_regression)
    private val cpt_task: TaskCpt get() = requireView().findViewById(R.id.cpt_task)
    private val cpt_pen_ink: PenInkCpt get() = requireView().findViewById(R.id.cpt_pen_ink)
    private val cpt_limit_envelopes: LimitRedEnvelopesCpt get() = requireView().findViewById(R.id.cpt_limit_envelopes)
    private val cpt_limit_time_envelopes: LimitedTimeRedEnvelopesCpt get() = requireView().findViewById(R.id.cpt_limit_time_envelopes)
    private val cpt_account: AccountCpt get() = requireView().findViewById(R.id.cpt_account)
    private val cpt_house: HouseCpt get() = requireView().findViewById(R.id.cpt_house)
    private val cpt_sign_in: SignInCpt get() = requireView().findViewById(R.id.cpt_sign_in)
    private val cpt_person: PersonCpt get() = requireView().findViewById(R.id.cpt_person)
    private val cpt_pets: PetsCpt get() = requireView().findViewById(R.id.cpt_pets)
    private val cpt_word_guess: WordGuessCpt get() = requireView().findViewById(R.id.cpt_word_guess)
    private val cpt_setting: SettingCpt get() = requireView().findViewById(R.id.cpt_setting)
    // Null once the view is gone: the box's posted runnables may still run after that.
    private val iv_floating_box: LottieAnimationView? get() = view?.findViewById(R.id.iv_floating_box)
    private val lav_house_upgrade: LottieAnimationView get() = requireView().findViewById(R.id.lav_house_upgrade)
    private val view_empty: View get() = requireView().findViewById(R.id.view_empty)
    private val ll_continue_desc: View get() = requireView().findViewById(R.id.ll_continue_desc)
    private val iv_guide_hand: View get() = requireView().findViewById(R.id.iv_guide_hand)
    private val stv_start_idiom_quiz: View get() = requireView().findViewById(R.id.stv_start_idiom_quiz)
    private val stv_main_btn: TextView get() = requireView().findViewById(R.id.stv_main_btn)
    private val stv_number: TextView get() = requireView().findViewById(R.id.stv_number)
    private val stv_reward_tips_suffix: TextView get() = requireView().findViewById(R.id.stv_reward_tips_suffix)
    private val ll_top_container: View get() = requireView().findViewById(R.id.ll_top_container)
    private val iv_btn_pen: View get() = requireView().findViewById(R.id.iv_btn_pen)

    /**
     * Back on the home screen closes the whole activity instead of returning to an earlier screen;
     * true reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    /**
     * The interstitial is preloaded once per fragment instance, not per view. The cast requires
     * the fragment's context to be an Activity and throws otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 预加载广告
        IdiomAdController.preloadInterstitial(context as Activity,
            IdiomAdController.getConfig().getHomeAdId())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_idiom_main, container, false)
    }

    /**
     * Cancelling the box animation here runs its onAnimationCancel, which stops onAnimationEnd
     * from scheduling the next crossing on a view that is being torn down.
     */
    override fun onDestroyView() {
        // 停止漂浮动画
        view?.findViewById<LottieAnimationView>(R.id.iv_floating_box)?.animate()?.cancel()
        super.onDestroyView()
    }

    /**
     * Paired with onResume: sounds stop while the screen is covered and restart when it comes
     * back.
     */
    override fun onPause() {
        super.onPause()
        // 暂停音频播放
        SoundManager.pauseAll()
    }

    /**
     * recordDailyLogin runs on every resume but changes stored data only on the first resume of a
     * new day.
     */
    override fun onResume() {
        super.onResume()
        // 恢复音频播放
        SoundManager.resumeAll()
        // 记录连续登陆天数
        recordDailyLogin()
    }

    /**
     * Observers are registered before initViews, so no observer callback has yet run when the
     * widgets are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化ViewModel的监听
        observeViewModels()
        // 初始化Views
        initViews()
        // 统计用户进入首页的埋点
        Seq103Statistic.uploadData(optionCode = "homepage_show")
    }

    /**
     * Keeps a counter from 1 to 7 of consecutive login days. Example: stored days 3 with the last
     * login accepted by isWithinDay gives 4; stored days 7 gives 1 even on a consecutive day; a
     * gap that isWithinDay rejects also gives 1. On first run the stored time is 0 and the stored
     * day count is 0.
     */
    private fun recordDailyLogin() {
        val lastLoginTime = AppStorage.preferenceStore.get("KEY_LAST_LOGIN_IN_TIME", 0L)
        val loginInDays = AppStorage.preferenceStore.get("KEY_LOGIN_IN_DAYS", 0)
        // A second resume on the same day leaves both keys and the statistic untouched, so the
        // counter moves at most once per day.
        if (!TimeUtils.isSameDay(lastLoginTime, TimeUtils.currentTime())) {
            var newLoginInDays = 1
            // 连续登陆且不足7天时累加天数，否则从1天重新开始
            if (TimeUtils.isWithinDay(lastLoginTime, TimeUtils.currentTime()) && loginInDays < 7) {
                // Only this branch carries the old count forward; every other new day restarts at
                // 1.
                newLoginInDays = 1 + loginInDays
            }
            // 上报埋点,连续登陆天数
            Seq103Statistic.uploadData(optionCode = "hundred_day", entrance = "${newLoginInDays}")
            // 保存新的连续登陆天数
            AppStorage.preferenceStore.put("KEY_LOGIN_IN_DAYS", newLoginInDays)
                .put("KEY_LAST_LOGIN_IN_TIME", TimeUtils.currentTime())
                .applyChanges()
        }
    }


    /**
     * Must run after onCreateView has inflated the layout, since every widget getter calls
     * requireView().
     */
    private fun initViews() {
        // Stored first so the shared reference is current before any other binding runs.
        regressionRewardRef = SoftReference(cpt_regression)
        // 给顶部容器留出状态栏高度
        val statusBarHeight = ScreenUtils.getStatusBarHeight(requireActivity())
        // Only the top padding is replaced, with the status bar height; setting rather than adding
        // it means a recreated view does not double the padding.
        ll_top_container.apply {
            setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
        }
        // 恢复广告展示
        SplashAdLayer.setReady(true)

        // 添加点击手势动画
        AnimationHelper.pressFeedback(stv_start_idiom_quiz)

        // 初始化组件的目标飞落点
        cpt_house.bindWithGoldView(this, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))
        // The coin icon inside cpt_gold_coin is the landing point for coin rewards (house,
        // sign-in, regression, task); the red envelope icon is the landing point for envelope and
        // pet rewards.
        cpt_pen_ink.bind(this)
        // 飞落点为红包图标
        cpt_gold_coin.bindRedEnvelopes(this, true,
            cpt_red_envelopes.findViewById<ImageView>(R.id.iv_red_envelopes))
        cpt_setting.bind(this)
        cpt_account.bind(this)
        cpt_sign_in.attach(this, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))
        cpt_regression.attach(this, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))
        cpt_person.bind(this)
        cpt_red_envelopes.bind(this)
        cpt_limit_envelopes.attachRedEnvelopes(this,
            cpt_red_envelopes.findViewById<ImageView>(R.id.iv_red_envelopes))
        cpt_limit_time_envelopes.attachRedEnvelopes(this,
            cpt_red_envelopes.findViewById<ImageView>(R.id.iv_red_envelopes))
        cpt_pets.bindFragment(this,
            cpt_red_envelopes.findViewById<ImageView>(R.id.iv_red_envelopes))
        cpt_word_guess.bind(this)
        cpt_task.attach(this, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))
        // Each daily task key opens the same action as that feature's own button and reports a
        // task code from 2 to 6; any other key is ignored.
        cpt_task.onDailyItemClickListener = {
            when (it) {
                "daily_task_game" -> {
                    // Goes through runStartQuiz, so a user without ink gets the pen ink dialog
                    // first.
                    runStartQuiz()
                    Seq103Statistic.uploadData(obj = "2", optionCode = "task_list_click", entrance = "1")
                }
                "daily_task_sign" -> {
                    // 打开每日签到奖励弹窗
                    mainViewModel.signInInfoLiveData.value?.also { signInfo ->
                        if (signInfo.hadSigned == 0) {
                            // Opened only when sign-in info has already loaded and shows no
                            // sign-in today; otherwise the tap does nothing and no statistic is
                            // sent.
                            SignDialog2(this@IdiomMainFragment,
                                cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin)).show()
                            Seq103Statistic.uploadData(obj = "3", optionCode = "task_list_click", entrance = "1")
                        }
                    }
                }
                "daily_task_box" -> {
                    // Opens the box reward dialog directly, even while the floating box is off
                    // screen.
                    showFloatingBoxReward()
                    Seq103Statistic.uploadData(obj = "6", optionCode = "task_list_click", entrance = "1")
                }
                "daily_task_timelimit" -> {
                    // Both envelope widgets were attached above with the red envelope icon as
                    // their target.
                    cpt_limit_time_envelopes.openRedEnvelope()
                    Seq103Statistic.uploadData(obj = "4", optionCode = "task_list_click", entrance = "1")
                }
                "daily_task_limited" -> {
                    cpt_limit_envelopes.showRewardDialog()
                    Seq103Statistic.uploadData(obj = "5", optionCode = "task_list_click", entrance = "1")
                }
            }
        }

        SplashAdLayer.setReady(true)
        // 点击按钮，播放点击音效
        stv_start_idiom_quiz.setOnClickListener(this::onStartButtonClicked)
        // iv_floating_box is nullable, so no listener is set if the view is already gone.
        iv_floating_box?.setOnClickListener(this::onFloatingBoxClicked)

        // 启动浮动宝箱动画
        val showInterval = (ABTestManager.getConfigBean(1170) as IdiomConfigBean).floatInterval
        val lastRewardTime = AppStorage.preferenceStore.get("KEY_LAST_FLOATING_BOX_REWARD_GAINED_TIME", 0L)
        val timeInterval = TimeUtils.currentTime() - lastRewardTime
        if (timeInterval > showInterval) {
            view?.also { rootView ->
                UiUtils.runWhenLaidOut(rootView) {
                    animateFloatingBox()
                }
            }
        } else {
            // 在设置的间隔时间之后再展示动画
            view?.postDelayed(floatingBoxRunnable, showInterval - timeInterval)
        }

        // 监听应用数据加载进度
        AppDataLoader.loadState.observe(viewLifecycleOwner) { loadState ->
            if (loadState == AppDataLoader.LoadState.LOADING) {
                // 显示加载进度弹窗
                LoadingDialog.show(requireActivity())
            } else {
                // 关闭加载进度弹窗
                LoadingDialog.dismiss()
            }
        }
        // The event content is cast to Payload and throws if it is another type.
        AppDataLoader.refreshResult.observe(viewLifecycleOwner) { errorEvent ->
            val payload = errorEvent.content as Payload
            if (payload is Payload.CodedPayload) {
                // Only code 1 opens the error dialog; other codes are ignored.
                when (payload.code) {
                    1 -> {
                        // show receives payload.code.toString(), which is "1" here, the same
                        // string dismissByTag uses later. The retry button closes the dialog and
                        // loads again.
                        requireActivity().also { activity ->
                            //初始化关卡数据失败
                            ErrorDialog.show(activity, payload.code.toString(), R.string.init_data_error, R.string.reload) {
                                // 关闭错误提示弹窗
                                ErrorDialog.dismissByTag("1")
                                // 重新加载数据
                                AppDataLoader.checkNetworkAndLoad(requireContext())
                            }
                        }
                    }
                }
            } else if (payload is Payload.ObjectPayload) {
                // 关闭错误提示弹窗
                ErrorDialog.dismissByTag("1")
            }
        }
    }

    /**
     * Plays the click sound and then follows the same start path as the daily game task.
     */
    private fun onStartButtonClicked(v: View) {
        SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
        runStartQuiz()
    }

    /**
     * If hasInk() returns false, the dialog opens near the pen icon and the quiz starts only if
     * its callback reports success; a failed or dismissed attempt leaves the user on this screen.
     */
    private fun runStartQuiz() {
        // 笔墨不足时弹出获取笔墨的窗口，否则展示动画，进入游戏
        if (!PenInkMgr.getInstance().hasInk()) {
            val position = UiUtils.getViewLocation(cpt_pen_ink.findViewById<ImageView>(R.id.iv_pen))
            val dialog = QuizGetPenInkDialog(requireActivity(), getSimpleClassName(), position)
            dialog.setCallback { _, getPenSucceeded ->
                if (getPenSucceeded) {
                    onPenInkClicked()
                }
            }
            dialog.show()
        } else {
            onPenInkClicked()
        }
    }

    /**
     * Shares showFloatingBoxReward with the daily box task.
     */
    private fun onFloatingBoxClicked(v: View) {
        // 获取奖励
        showFloatingBoxReward()
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed with the view and registered again
     * for each new view.
     */
    private fun observeViewModels() {
        // 监听签到信息的获取
        mainViewModel.signInInfoLiveData.observe(viewLifecycleOwner, this::onSignInInfo)
        // 获取弹窗相关的ViewModel
        idiomMainViewModel = AppViewModelProvider.getInstance().get(PopupViewModel::class.java)
        // 监听万能福卡的加载
        mainViewModel.universalBonusLiveData.observe(viewLifecycleOwner, this::onBonusLoaded)
        // 监听是否为审核状态
        MembershipState.membershipState.observe(viewLifecycleOwner, this::onExamineStateChanged)
        // 监听关卡轮次
        StageManager.stageLiveData.observe(viewLifecycleOwner, this::onQuizRoundChanged)
        // 监听用户信息(头像)被修改
        AppViewModelProvider.getInstance().get(UserViewModel::class.java).userInfo.observe(
            viewLifecycleOwner, this::onUserInfoChanged
        )
    }

    /**
     * A null user or portrait keeps the portrait already shown.
     */
    private fun onUserInfoChanged(userInfo: UserInfoResponseBean?) {
        val portrait = userInfo?.portrait
        if (portrait != null) {
            cpt_account.setPortrait(portrait)
        }
    }

    /**
     * Reacts to each new quiz round. It sets the guide hand, the person upgrade hint and the "play
     * N more rounds" banner, then binds the external popup manager once. A null round changes
     * nothing.
     */
    private fun onQuizRoundChanged(round: QuizRound?) {
        if (round != null) {
            // 显示引导手指
            if (QuizCounter.shouldShowGuide()) {
                iv_guide_hand.visibility = View.VISIBLE
                AnimationHelper.startShake(iv_guide_hand)
            } else {
                iv_guide_hand.visibility = View.GONE
                AnimationHelper.stopShake(iv_guide_hand)
            }
            // 人物按钮提示
            if (PersonMgr.canUpgrade()) {
                // The statistic and the effect fire on every round change while upgrading is
                // possible, not only once.
                Seq103Statistic.uploadData(optionCode = "person_button_show")
                cpt_person.showUpgradeEffect()
            }
            // 累计通关回合
            val quizViewModel =
                AppViewModelProvider.getInstance().get(MissionViewModel::class.java)
            // The latest missions are refreshed and then read at once from
            // latestMissionsLiveData.value.
            quizViewModel.refreshLatestMissions()
            if (quizViewModel.latestMissionsLiveData.value?.isNotEmpty() == true) {
                // Takes the first mission in list order whose roundTimes is still above
                // scoredLevel. Example: scoredLevel 7 with roundTimes [5, 10, 20] picks 10, so
                // interval is 3 and the banner reads 3.
                val currentRoundTimes = round.scoredLevel
                val ironTask = quizViewModel.latestMissionsLiveData.value?.find {
                    currentRoundTimes < it.roundTimes
                }
                if (ironTask != null) {
                    val interval = ironTask.roundTimes - round.scoredLevel
                    if (interval > 0) {
                        // The banner appears only while membershipState is true; in every other
                        // case it is hidden, so a banner from an earlier round does not stay on
                        // screen.
                        if (MembershipState.membershipState.value == true) {
                            // 显示再通过几轮可以领取的奖励
                            ll_continue_desc.visibility = View.VISIBLE
                            stv_number.text = "$interval"
                            // 获取奖励的具体类型
                            stv_reward_tips_suffix.text = if (ironTask.personLevel > 0) {
                                requireContext().getString(R.string.continue_play_unlock_quiz_reward3)
                            } else {
                                if (ironTask.buildingLevel > 0) {
                                    requireContext().getString(R.string.continue_play_unlock_quiz_reward4)
                                } else {
                                    requireContext().getString(R.string.continue_play_unlock_quiz_reward2)
                                }
                            }
                        } else {
                            ll_continue_desc.visibility = View.GONE
                        }
                    } else {
                        ll_continue_desc.visibility = View.GONE
                    }
                } else {
                    ll_continue_desc.visibility = View.GONE
                }
            } else {
                ll_continue_desc.visibility = View.GONE
            }
            // 初始化外置弹窗管理器
            if (ExternalPopupMgr.currentConfigId == -1) {
                ExternalPopupMgr.bindFragment(this)
            }
        }
    }

    /**
     * Driven by membershipState. When true, the coin widget is clickable, shows its withdraw
     * label, and the main button uses the normal title. When false, clicks and the label are
     * turned off and the alternate title is shown.
     */
    private fun onExamineStateChanged(normal: Boolean) {
        if (normal) {
            stv_main_btn.text = getString(R.string.main_btn_title)
            cpt_gold_coin.isClickable = true
            cpt_gold_coin.findViewById<View>(R.id.stv_coin_withdraw).visibility = View.VISIBLE
        } else {
            stv_main_btn.text = getString(R.string.main_btn_title_examine)
            cpt_gold_coin.isClickable = false
            cpt_gold_coin.findViewById<View>(R.id.stv_coin_withdraw).visibility = View.GONE
        }
    }

    /**
     * Does nothing unless a bonus arrived and membershipState is exactly true (null counts as
     * false). Otherwise it reveals the feature widgets and then starts one of two chains: the
     * new-user gift dialog if getNewUserGift returns data, or the sign-in flow through
     * signInfoObserver.
     */
    private fun onBonusLoaded(responseBean: UniversalBonusResponseBean?) {
        if (responseBean != null && MembershipState.membershipState.value == true) {
            // 刷新木屋
            cpt_house.playGoldAnimation()
            // 显示 账户
            cpt_account.visibility = View.VISIBLE
            // 显示 签到
            cpt_sign_in.visibility = View.VISIBLE
            // 回归奖励
            if (RegressionMgr.getInstance().isEnabled()) {
                // The regression widget animates only while RegressionMgr reports it enabled; the
                // other widgets are shown unconditionally.
                cpt_regression.showAnimation()
            }
            // 宠物
            cpt_pets.showPets()
            // 看图猜词
            cpt_word_guess.visibility = View.VISIBLE
            // 红包
            cpt_red_envelopes.visibility = View.VISIBLE
            cpt_limit_envelopes.visibility = View.VISIBLE
            cpt_limit_time_envelopes.visibility = View.VISIBLE
            // 每日任务
            cpt_task.visibility = View.VISIBLE

            // A non-null gift takes priority: the sign-in observer is not registered in that case,
            // so the sign-in dialog does not auto-open on this load.
            val rewardData = idiomMainViewModel.getNewUserGift()
            // 获取奖励
            if (rewardData != null) {
                NewUserRewardDialog(this@IdiomMainFragment,
                    MainFragment::class.java.simpleName, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin), rewardData)
                    .run {
                        setCallback { _, _ ->
                            if (!this@IdiomMainFragment.isAttached()) {
                                return@setCallback
                            }
                            // The flag is written before the quiz starts, so the forced guide runs
                            // at most once even if the start does not go through. view_empty is
                            // made visible over the screen during the 1000 ms wait.
                            if (!AppStorage.preferenceStore.get("KEY_FORCE_GUIDE_ANSWER", false) && QuizCounter.shouldShowGuide()) {
                                // 强制引导答题，只引导一次
                                AppStorage.preferenceStore.put("KEY_FORCE_GUIDE_ANSWER", true).applyChanges()
                                view_empty.visibility = View.VISIBLE
                                UiUtils.runOnMainDelayed(1000L) {
                                    // Uses runStartQuiz, so the ink check still applies to the
                                    // forced start.
                                    runStartQuiz()
                                }
                            } else if (PersonMgr.canUpgrade()) {
                                // 检查人物的升级条件
                                playHouseUpgradeAnimation()
                            }
                        }
                        show()
                    }
            } else {
                // 检查每日签到状态
                mainViewModel.signInInfoLiveData.observe(viewLifecycleOwner, signInfoObserver)
            }
        }
    }

    /**
     * Chain step after a bonus load. If the user has not signed today and shouldShowSignIn allows
     * it, an interstitial shows and the sign-in dialog opens 1 s later; the dialog's callback
     * continues to the regression reward and the house upgrade. In every other case it jumps
     * straight to that continuation.
     */
    private fun onSignInfoLoaded(responseBean: SignInInfoResponseBean) {
        if (responseBean.hadSigned == 0) {
            // 弹出签到弹窗
            if (idiomMainViewModel.shouldShowSignIn()) {
                // view_empty stays visible during the 1 s delay and is hidden when the dialog
                // opens.
                view_empty.visibility = View.VISIBLE
                IdiomAdController.showInterstitial(requireActivity(), viewLifecycleOwner,
                    IdiomAdController.getConfig().getSignInAdId(),
                )
                // 延迟1秒后弹出签到弹窗
                UiUtils.runOnMainDelayed(1000L) {
                    if (!isAttached()) {
                        return@runOnMainDelayed
                    }
                    // 关闭屏蔽面板
                    view_empty.visibility = View.GONE
                    // 签到弹窗不再自动弹出
                    idiomMainViewModel.recordSignInShown()
                    SignDialog2(this, cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))
                        .run {
                            setCallback { _, _ ->
                                if (RegressionMgr.getInstance().isEnabled()) {
                                    if (!this@IdiomMainFragment.isAttached()) {
                                        return@setCallback
                                    }
                                    // The upgrade check runs in the block passed to
                                    // showRegressionReward, so it follows the regression step
                                    // instead of running alongside it.
                                    idiomMainViewModel.showRegressionReward(cpt_regression,
                                        mainViewModel) {
                                        if (PersonMgr.canUpgrade()) {
                                            playHouseUpgradeAnimation()
                                        }
                                    }
                                } else if (PersonMgr.canUpgrade()) {
                                    playHouseUpgradeAnimation()
                                }
                            }
                            show()
                        }
                }
                // Returning here keeps the continuation below from running twice: the dialog
                // callback already performs it.
                return
            }
        }
        // Reached when the user has already signed today or the sign-in dialog is not due.
        if (RegressionMgr.getInstance().isEnabled()) {
            idiomMainViewModel.showRegressionReward(cpt_regression, mainViewModel) {
                if (PersonMgr.canUpgrade()) {
                    playHouseUpgradeAnimation()
                }
            }
        } else if (PersonMgr.canUpgrade()) {
            playHouseUpgradeAnimation()
        }
    }

    /**
     * Registered in observeViewModels for every sign-in update. It only shows the sign-in
     * interstitial, under the same two conditions that onSignInfoLoaded checks.
     */
    private fun onSignInInfo(responseBean: SignInInfoResponseBean) {
        if (responseBean.hadSigned == 0) {
            // 未签到时展示签到广告
            if (idiomMainViewModel.shouldShowSignIn()) {
                IdiomAdController.showInterstitial(requireActivity(), viewLifecycleOwner,
                    IdiomAdController.getConfig().getSignInAdId(),
                )
            }
        }
    }

    /**
     * One crossing of the floating box. Example with a root 1080 wide and 2000 tall and a box 200
     * wide, side 0: it starts at x -200 and y from 600 to 1380 (random 0 to 39 percent plus 30),
     * then over 12 s moves translationX to 1080 and translationY to a value from 200 to 480. Side
     * 1 starts at x 1080 and moves toward -200.
     */
    private fun animateFloatingBox() {
        iv_floating_box?.run {
            visibility = View.VISIBLE
            // Uses the box and root sizes, so it must run after layout; the delayed posts run long
            // after the first layout.
            x = if (side == 0) -width.toFloat() else requireView().width.toFloat()
            y = requireView().height * (random.nextInt(40) * 0.01f + 0.3f)
            val toValue = if (side == 0) requireView().width.toFloat() else -width.toFloat()
            val toValueY = requireView().height * (random.nextInt(15) * 0.01f + 0.1f)
            // Local to each crossing, so a cancel affects only the crossing it interrupts.
            var animationCanceled = false
            animate().translationX(toValue)
                .translationY(toValueY)
                .setDuration(12000L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The side flips at the end of every crossing, cancelled or not, so the
                        // next flight starts from the other edge.
                        side = if (side == 0) 1 else 0
                        // A cancel still ends in onAnimationEnd; this check keeps a cancel (on
                        // view destruction or box reward success) from scheduling a 5 s replay on
                        // top of the caller's own schedule.
                        if (!animationCanceled) {
                            // 将礼盒隐藏，并在5秒后再展示动画。
                            iv_floating_box?.visibility = View.INVISIBLE
                            iv_floating_box?.postDelayed(floatingBoxRunnable, 5000L)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animationCanceled = true
                    }
                })
        }
    }

    /**
     * Opens the box reward dialog with the coin icon position as its reward target. Only a
     * successful reward moves the box schedule; failure and action choices only send statistics
     * with their type code.
     */
    private fun showFloatingBoxReward() {
        // 展示奖励弹窗，动画
        FloatingBoxDialog(this, getSimpleClassName(),
            UiUtils.getViewLocation(cpt_gold_coin.findViewById<ImageView>(R.id.iv_coin))).run {
            setListener(object : RewardDialogListener {
                override fun onRewardActionSelected(type: Int) {
                    Seq103Statistic.uploadData(obj = type.toString(),
                        optionCode = "reward_get_click", entrance = "3")
                }

                override fun onRewardFailed(type: Int) {
                    Seq103Statistic.uploadData(obj = type.toString(),
                        optionCode = "reward_get_fail", entrance = "3")
                }

                override fun onRewardSucceeded() {
                    Seq103Statistic.uploadData(optionCode = "reward_get_success", entrance = "3")
                    // 记录最近一次领奖的时间
                    AppStorage.preferenceStore.put("KEY_LAST_FLOATING_BOX_REWARD_GAINED_TIME", TimeUtils.currentTime()).applyChanges()
                    // 将礼盒隐藏，并在配置的间隔后再展示动画。
                    iv_floating_box?.animate()?.cancel()
                    iv_floating_box?.visibility = View.INVISIBLE
                    iv_floating_box?.removeCallbacks(floatingBoxRunnable)
                    this@IdiomMainFragment.view?.postDelayed(floatingBoxRunnable,
                        (ABTestManager.getConfigBean(1170) as IdiomConfigBean).floatInterval)
                }
            })
            show()
        }
        // Both statistics are sent whenever the dialog opens, before the user picks anything.
        Seq103Statistic.uploadData(optionCode = "reward_click", entrance = "3")
        Seq103Statistic.uploadData(optionCode = "reward_show", entrance = "3")
    }

    /**
     * Runs once ink is confirmed. If stages remain, the pen flies to the button and the quiz
     * screen opens when the flight ends. If none remain, a toast explains why and the stage plugin
     * may be checked for an update.
     */
    private fun onPenInkClicked() {
        if (!isAttached()) {
            return
        }
        val stageIndex = StageManager.currentStageId
        val stageCount = StageManager.totalStageCount
        // Example: currentStageId 120 with totalStageCount 120 fails the check and takes the
        // completed branch.
        if (stageIndex < stageCount) {
            // 笔的位置做动画，进入答题页面
            val startLocation = UiUtils.getViewLocation(cpt_pen_ink.findViewById<ImageView>(R.id.iv_pen))
            val endLocation = UiUtils.getViewLocation(iv_btn_pen)

            GlobalAnimationLayer.startFlyWithCallback(startLocation[0], startLocation[1], endLocation[0], endLocation[1]) {
                // 跳转答题Fragment
                navigateTo(R.id.action_to_idiom_quiz)
                // 埋点用户开始游戏
                Seq103Statistic.uploadData(optionCode = "game_begin_click", entrance = "1")
            }
        } else {
            val pluginId = VersionController.stageDirName
            // With an update pending, the stage data version (default 0) is compared with the
            // plugin version (default 2 when missing). Stored 1 against 2 means data is still
            // initializing; equal or higher means everything is completed.
            if (StageManager.pendingUpdate) {
                if (AppStorage.preferenceStore.get("KEY_STAGE_DATA_VERSION", 0) < AppStorage.preferenceStore.get("KEY_PLUGIN_VERSION_${pluginId}", 2)) {
                    // 提示关卡数据还在初始化
                    UiUtils.showToast(R.string.game_init_data_tip)
                } else {
                    // 提示已完成所有关卡
                    UiUtils.showToast(R.string.game_completed_tips_2)
                }
            } else {
                // 提示已完成所有关卡
                UiUtils.showToast(R.string.game_completed_tips_2)
            }
            // 检查插件的版本信息
            if (VersionController.shouldCheckPackage(pluginId)) {
                // 更新本地插件。
                VersionController.checkPluginVersion(requireContext(), pluginId, 3)
            }
        }
    }

    /**
     * Plays the house upgrade animation once. Past 0.4 of its progress it asks
     * PersonMgr.refreshBonus for the upgrade. On success, if another upgrade is still possible, it
     * waits 1 s behind view_empty and calls itself again, so one call can chain several upgrades.
     */
    private fun playHouseUpgradeAnimation() {
        if (!isAttached()) return
        // 播放动画
        lav_house_upgrade.visibility = View.VISIBLE
        lav_house_upgrade.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The update value is read as a Float and compared against 0.4. The listener
                // removes itself on the first frame past that point, so refreshBonus runs once per
                // playback while the animation keeps going.
                val updatedFlow = animation.animatedValue as Float
                if (updatedFlow > 0.4) {
                    lav_house_upgrade.removeUpdateListener(this)
                    // 人物升级
                    PersonMgr.refreshBonus { success ->
                        if (!isAttached()) {
                            return@refreshBonus
                        }
                        if (success) {
                            // Person and house state are updated only after a successful request,
                            // before the next canUpgrade check.
                            PersonMgr.updatePersonState()
                            PersonMgr.updateHouseState()
                            if (PersonMgr.canUpgrade()) {
                                view_empty.visibility = View.VISIBLE
                                UiUtils.runOnMainDelayed(1000L) {
                                    if (!isAttached()) {
                                        return@runOnMainDelayed
                                    }
                                    view_empty.visibility = View.GONE
                                    playHouseUpgradeAnimation()
                                }
                            }
                        } else {
                            // A failed request shows a toast and ends the chain; the animation
                            // still finishes and hides itself.
                            UiUtils.showToast(R.string.person_upgrade_fail)
                        }
                    }
                }
            }
        })
        lav_house_upgrade.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hides the animation view when playback ends, whatever the upgrade request
                // returned.
                lav_house_upgrade.visibility = View.GONE
            }
        })
        lav_house_upgrade.playAnimation()
        // 埋点
        Seq103Statistic.uploadData(optionCode = "house_animation")
    }

}
