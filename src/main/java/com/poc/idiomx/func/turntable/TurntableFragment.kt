/*
 * Shows a prize wheel for one level and hands out that level's reward. On view creation it reads
 * the level from the arguments and loads the wheel info and cash-out rule, closing the screen if
 * either the level or the wheel info is missing. It then picks a result type, and picks again once
 * the user-value label arrives in the background. Tapping the pointer spins the wheel to that
 * result. When an AB config flag is off, the result dialog opens as the spin ends; when it is on,
 * an interstitial is shown two seconds later and the result opens when the ad closes. The busy and
 * spinning flags together block the back and pointer clicks from the entrance animation until the
 * spin or ad is over.
 */
package com.poc.idiomx.func.turntable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.shenbi.R as ShenbiR
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.ad.UserValue
import com.poc.idiomx.ad.UserValueManager
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.func.main.dialog.withdraw2.WechatWithdrawDialog
import com.poc.idiomx.func.main.reward.TurntableRedEnvelopeDialog
import com.poc.idiomx.func.quiz.view.QuizEarnCoinDialog
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.WithdrawViewModel
import lib.common.base.app.util.DisplayHelper
import app.starter.Logger
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TurntableFragment : BaseFragment() {

    companion object {
        private const val TAG = "TurntableFragment"

        /**
         * Argument key holding the level. A missing value reads as 0, and any value of 0 or below
         * pops the screen in onViewCreated.
         */
        private const val levelKey = "KEY_LEVEL"

        /** 转盘奖励档位  */
        private const val TYPE_CASH = 0

        private const val TYPE_COIN = 1
        /**
         * pickResultType only returns these three values, so resultType always holds one of them.
         * The same value goes to spinTo, canSpinTo and setIndex and picks the branch in
         * showResult.
         */
        private const val TYPE_DIALOG = 3

        /**
         * Exposes the private key so an arguments bundle can be built with the same string that
         * onViewCreated reads.
         */
        fun getLevelKey(): String {
            return levelKey
        }
    }

    /**
     * True from onViewCreated until the bird layout starts to animate, and from a pointer tap
     * until the spin ends or the ad closes. The ad callback's isAvailable answers with it.
     */
    private var busy: Boolean = false
    /**
     * Reset on every pointer tap and set only when the interstitial loads. If the spin ends while
     * it is still false in ad mode, a network error toast is shown and no result dialog opens.
     */
    private var adPending = false
    private var level = 0
    /**
     * True only between a pointer tap and the end of the spin or the ad close. The priceData
     * observer checks it before changing resultType mid-spin.
     */
    private var spinning: Boolean = false
    private var resultType = 0
    private var turntableInfo: IdiomTurntableInfo? = null
    private var cashOutRule: CashOutRuleBean? = null

    protected val idiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }

    protected val optViewModel by lazy {
        AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)
    }
    protected val withdrawViewModel by lazy {
        AppViewModelProvider.getInstance().get(WithdrawViewModel::class.java)
    }

    private val adModuleId = 11025
    private val handler = Handler(Looper.getMainLooper())

    // 基于本地的价值标签
    private val priceData = MutableLiveData<UserValue?>()
    /**
     * Crowd label passed to getWithdrawConfig. It stays the literal text "null" until the user
     * value arrives and the observer replaces it.
     */
    private var priceGroup = "null"

    override fun onBackPressed(): Boolean {
        return if (isInteractionLocked()) true else super.onBackPressed()
    }

    /**
     * Draws target in 1..100. Example with percent = 20: targets 1..20 give CASH (COIN if
     * cashOutRule is null). The cut-off is 20 + 80/2 = 60, so 61..100 give DIALOG and 21..60 give
     * COIN. Integer division rounds down: percent 25 gives a cut-off of 62. A null config always
     * gives COIN. turntableInfo must be non-null here, which onViewCreated checks before the first
     * call.
     */
    private fun pickResultType(): Int {
        val target = Random.nextInt(100) + 1

        // 当前奖励
        var resultType = TYPE_COIN
        Logger.debug(TAG, "随机数${target} : 当前配置:${turntableInfo}")

        val withdrawConfig = turntableInfo!!.getWithdrawConfig(priceGroup)
        if (withdrawConfig != null && target <= withdrawConfig.percent) {
            if (cashOutRule == null) {
                Logger.debug(TAG, "没有提现规则，默认金币")
                resultType = TYPE_COIN
            } else {
                resultType = TYPE_CASH
            }
        } else if (withdrawConfig != null && target > (withdrawConfig.percent + (100 - withdrawConfig.percent) / 2)) {
            resultType = TYPE_DIALOG
        }
        return resultType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ShenbiR.layout.turntable_layout, container, false)
    }

    /**
     * Drops the pending delayed showRewardAd, then resets the wheel and both lock flags.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)

        view?.findViewById<TurntableView>(R.id.turntableView)!!.reset()
        busy = false
        spinning = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The level must be read before the turntable info and cash-out rule, because both are
        // looked up per level.
        level = arguments?.getInt(levelKey, 0) ?: 0
        if (level <= 0) {
            popBackStackTo()
            return
        }

        Seq103Statistic.uploadData(optionCode = "turntable_show")
        turntableInfo = idiomViewModel.getTurntableInfo(level)
        cashOutRule = withdrawViewModel.findCashOutRule(level)
        // Checked before pickResultType, which dereferences turntableInfo with !!.
        if (turntableInfo == null) {
            popBackStackTo()
            return
        }

        // Cast without a check; the isCashAdVideo flag chooses between showing the result directly
        // and the interstitial flow.
        val config = ABTestManager.getConfigBean(1170) as IdiomConfigBean
        if (config.isCashAdVideo) {
            IdiomAdController.preloadInterstitial(requireActivity(), adModuleId)
        }

        this.view?.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { this@TurntableFragment.onBackClick(it) }

        // The config is captured here, so every tap uses the same ad-mode decision as the preload
        // above.
        this.view?.findViewById<SoundImageView>(R.id.iv_pointer)!!.setOnClickListener { this@TurntableFragment.onPointerClick(config, it) }

        // 默认加载结果
        resultType = pickResultType()

        // Recomputes the probabilities with the real crowd label. If no spin is running, the new
        // pick is taken as is. During a spin it is taken only if the wheel reports it can still
        // land there.
        priceData.observe(viewLifecycleOwner){
            if (it != null){
                priceGroup = UserValueManager.getCrowdLabel(it)
                Logger.info(TAG,"价值人群获取成功，重新更新概率 $priceGroup")
                val newResultType = pickResultType()
                if (spinning){
                    if(this.view?.findViewById<TurntableView>(R.id.turntableView)!!.canSpinTo(newResultType)){
                        // 更新结果
                        resultType = newResultType
                    }else{
                        Logger.info(TAG,"动画结束接近结束，不能重新更新概率")
                    }
                }else{
                    resultType = newResultType
                }
            }
        }
        // Fetches the user value off the main thread. It only posts it when priceData is still
        // empty, so a value that is already there is not overwritten.
        GlobalScope.launch(Dispatchers.IO) {
            // 触发加载，更新UI内容
            val userValue = UserValueManager.obtainUserValue(level)
            // 第一次要更新到ui
            if (priceData.value == null){
                UiUtils.setValueOnMainThread(priceData,userValue)
            }
        }


        // Keeps input locked until the entrance animation clears busy.
        busy = true

        // Posted so the views are laid out first; the start offsets below need real window
        // positions and widths.
        view.post { playEntranceAnimation() }
    }


    private fun onBackClick(v: View) {
        if (this.isInteractionLocked()) {
            return
        }
        popBackStackTo()
    }

    /**
     * Starts the spin first, then resets adPending, then in ad mode shows a tip and schedules the
     * ad 2000 ms later. The ad load and the spin therefore run side by side, and the spin-end
     * callback checks adPending.
     */
    private fun onPointerClick(config: IdiomConfigBean, v: View) {
        if (this.isInteractionLocked()) {
            return
        }

        Seq103Statistic.uploadData(optionCode = "turntable_click")
        busy = true
        spinning = true
        this.view?.findViewById<TurntableView>(R.id.turntableView)!!.spinTo(resultType) {
            busy = false
            spinning = false
            // With ads off, the result shows at spin end. With ads on, a loaded ad defers the
            // result to onAdClosed; otherwise only the error toast appears and the screen is
            // unlocked with no reward.
            if (!config.isCashAdVideo) {
                this@TurntableFragment.showResult()
            } else {
                if (!adPending) {
                    UiUtils.showToast(ShenbiR.string.network_error)
                }
            }
        }

        adPending = false
        if (!config.isCashAdVideo) {
            return
        }
        UiUtils.showToast(ShenbiR.string.turntable_vido_tip)
        handler.postDelayed({ this@TurntableFragment.showRewardAd() }, 2000)
    }

    private fun showRewardAd() {
        IdiomAdController.showInterstitial(
            requireActivity(),
            viewLifecycleOwner,
            adModuleId,
            callback = object : DefaultAdCallback() {
                // Because busy is cleared at spin end, the ad is reported as available only while
                // the spin is still running.
                override fun isAvailable(): Boolean {
                    return busy
                }

                override fun onAdLoaded(adData: AdData) {
                    adPending = true
                    IdiomAdController.preloadInterstitial(requireActivity(), adModuleId)
                }

                override fun onAdFailed(errorCode: Int) {
                    // Another interstitial is preloaded only for error code 3; other failures
                    // leave adPending false.
                    if (errorCode == 3) {
                        IdiomAdController.preloadInterstitial(requireActivity(), adModuleId)
                    }
                }
            },
            listener = object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) {
                    Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 10)
                }

                // Unlocks the screen and snaps the wheel straight to resultType after a reset, so
                // the wheel matches the reward even if the spin animation was cut short. It then
                // checks regression and shows the result.
                override fun onAdClosed() {
                    busy = false
                    spinning = false
                    this@TurntableFragment.view?.findViewById<TurntableView>(R.id.turntableView)!!.reset()
                    this@TurntableFragment.view?.findViewById<TurntableView>(R.id.turntableView)!!.setIndex(resultType)
                    RegressionMgr.getInstance().checkRegression()
                    this@TurntableFragment.showResult()
                }

                override fun onRewardVerify(valid: Boolean) {
                }
            }
        )
    }

    private fun showResult() {
        // Display level string: a zero-based wheel index of 4 is reported as "5".
        val index = turntableInfo!!.index + 1
        val lvText = index.toString()
        when (resultType) {
            TYPE_DIALOG -> {
                Seq103Statistic.uploadData(
                    obj = lvText,
                    optionCode = "turntable_result",
                    entrance = "3"
                )
                Seq103Statistic.uploadData(
                    optionCode = "turntable_" + lvText
                )
                Seq103Statistic.uploadTurntableAd(
                    "2",
                    level,
                    index, priceData.value
                )
                // The reward dialog opens only if marking the activity succeeds; on failure the
                // screen stays open with nothing shown.
                idiomViewModel.markCommonActivity(turntableInfo!!) {
                    if (it) {
                        // The amount comes from the config for the current crowd label and falls
                        // back to 100 when there is no config. The same amount is shown and
                        // credited as cash.
                        val withdrawConfig = turntableInfo!!.getWithdrawConfig(UserValueManager.getCrowdLabel(priceData.value))
                        val location = intArrayOf(DisplayHelper.getScreenWidth() / 2, 0)
                        TurntableRedEnvelopeDialog(
                            this@TurntableFragment,
                            withdrawConfig?.cashNum ?: 100, location
                        ).apply {
                            // Closing the envelope dialog also leaves this screen.
                            onFinish = {
                                dismiss()
                                popBackStackTo()
                            }
                            show()
                            optViewModel.operateCashIn("cash", withdrawConfig?.cashNum ?: 100, "转盘抽奖现金")
                        }
                    }
                }
            }

            TYPE_COIN -> {
                Seq103Statistic
                    .uploadData(
                        obj = lvText,
                        optionCode = "turntable_result",
                        entrance = "2"
                    )
                Seq103Statistic
                    .uploadData(
                        optionCode = "turntable_" + lvText
                    )
                Seq103Statistic.uploadTurntableAd(
                    "2",
                    level,
                    index, priceData.value
                )

                idiomViewModel.markCommonActivity(turntableInfo!!) {
                    if (it) {
                        val withdrawConfig = turntableInfo!!.getWithdrawConfig(UserValueManager.getCrowdLabel(priceData.value))
                        val location = intArrayOf(DisplayHelper.getScreenWidth() / 2, 0)
                        // The coin amount falls back to 1000. Closing the dialog through its
                        // callback pops back to the previous screen.
                        QuizEarnCoinDialog(
                            requireActivity(), getSimpleClassName(), location,
                            withdrawConfig?.coinNum ?: 1000
                        ).apply {
                            setCallback({ obj, b ->
                                popBackStackTo()
                            })
                            show()
                            optViewModel.operateCashIn("coin", withdrawConfig?.coinNum ?: 1000, "转盘抽奖金币")
                        }
                    }
                }
            }

            TYPE_CASH -> {
                // The cash result records the prize for this level and opens the withdraw dialog
                // without a markCommonActivity check. Its stats use entrance "1" and ad type "1",
                // where the other two results use "2".
                idiomViewModel.recordPrizeInfo(level)
                WechatWithdrawDialog(
                    this@TurntableFragment,
                    level
                ).apply {
                    setCallback { obj, b ->
                        popBackStackTo()
                    }
                    show()
                }

                Seq103Statistic
                    .uploadData(
                        obj = lvText,
                        optionCode = "turntable_result",
                        entrance = "1"
                    )
                Seq103Statistic.uploadTurntableAd(
                    "1",
                    level,
                    index, priceData.value
                )
            }
        }
    }

    /**
     * Shared guard for the back key, the back icon and the pointer.
     */
    private fun isInteractionLocked(): Boolean {
        return busy || spinning
    }

    /**
     * Returns early when the view or activity is gone, since the posted call can run after the
     * fragment is torn down.
     */
    private fun playEntranceAnimation() {
        if (this.view == null || activity == null) {
            return
        }

        view?.findViewById<ImageView>(R.id.iv_flower_top_left)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_flower_bottom_left)!!.visibility = View.VISIBLE
        // 有两朵花一样
        view?.findViewById<ImageView>(R.id.iv_flower_bottom_left2)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_flower_top_right)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_flower_bottom_right)!!.visibility = View.VISIBLE

        val leftTopFlower: ImageView = view?.findViewById<ImageView>(R.id.iv_flower_top_left)!!
        UiUtils.getLocationInWindow(leftTopFlower).apply {
            // Moves a left-side view fully past the left edge before sliding it back. Example: x =
            // 30, width = 100 gives -130, then it animates to 0 over 1200 ms.
            val translation = (-this[0] - leftTopFlower.width).toFloat()
            leftTopFlower.setTranslationX(translation)
        }
        leftTopFlower.animate().translationX(0f).setDuration(1200).start()

        val leftBottomFlower: ImageView = view?.findViewById<ImageView>(R.id.iv_flower_bottom_left)!!
        UiUtils.getLocationInWindow(leftBottomFlower).apply {
            val translation = (-this[0] - leftBottomFlower.width).toFloat()
            leftBottomFlower.setTranslationX(translation)
        }
        leftBottomFlower.animate().translationX(0f).setDuration(1200).start()

        val leftBottom2Flower: ImageView = view?.findViewById<ImageView>(R.id.iv_flower_bottom_left2)!!
        UiUtils.getLocationInWindow(leftBottom2Flower).apply {
            val translation = (-this[0] - leftBottom2Flower.width).toFloat()
            leftBottom2Flower.setTranslationX(translation)
        }
        leftBottom2Flower.animate().translationX(0f).setDuration(1200).start()

        val rightTopFlower: ImageView = view?.findViewById<ImageView>(R.id.iv_flower_top_right)!!
        UiUtils.getLocationInWindow(rightTopFlower).apply {
            // Moves a right-side view so its left edge sits at the screen's right edge. Example:
            // screen 1080, x = 800 gives 280.
            val translation = (ScreenUtils.getScreenWidth() - this[0]).toFloat()
            rightTopFlower.setTranslationX(translation)
        }
        rightTopFlower.animate().translationX(0f).setDuration(1200).start()

        val rightBottomFlower: ImageView = view?.findViewById<ImageView>(R.id.iv_flower_bottom_right)!!
        UiUtils.getLocationInWindow(rightBottomFlower).apply {
            val translation = (ScreenUtils.getScreenWidth() - this[0]).toFloat()
            rightBottomFlower.setTranslationX(translation)
        }
        rightBottomFlower.animate().translationX(0f).setDuration(1200).start()

        val ivPerson: ImageView = view?.findViewById<ImageView>(R.id.iv_person)!!
        UiUtils.getLocationInWindow(ivPerson).apply {
            val translation = (ScreenUtils.getScreenWidth() - this[0]).toFloat()
            ivPerson.setTranslationX(translation)
        }
        // The person slides in after the flowers finish (1200 ms delay, 800 ms long) and only
        // becomes visible once its animation starts.
        ivPerson.animate().translationX(0f).setStartDelay(1200).setDuration(800).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.findViewById<ImageView>(R.id.iv_person)?.visibility = View.VISIBLE
            }
        }).start()

        val birdLayout: ConstraintLayout = view?.findViewById<ConstraintLayout>(R.id.bird_layout)!!
        UiUtils.getLocationInWindow(birdLayout).apply {
            val translation = (-this[0] - birdLayout.width).toFloat()
            birdLayout.setTranslationX(translation)
        }
        // The bird layout uses the same timing as the person but slides in from the left.
        birdLayout.animate().translationX(0f).setStartDelay(1200).setDuration(800).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.findViewById<ConstraintLayout>(R.id.bird_layout)?.visibility = View.VISIBLE
                // Unlocks input at the start of this last slide, about 1200 ms after the entrance
                // begins, so the pointer can be tapped while the person and birds are still
                // moving.
                busy = false
            }
        }).start()
    }
}
