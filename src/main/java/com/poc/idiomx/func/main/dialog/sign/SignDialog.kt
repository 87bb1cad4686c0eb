/*
 * Shows the daily sign-in confirmation dialog. It reads the cached sign-in info from
 * IdiomViewModel, picks today's reward from signInConfigs, and offers two claims: a normal one,
 * and an advanced one worth six times the coins that is reached through an interstitial ad. Each
 * claim posts a SignInRequestBean through idiomViewModel.signIn with its own MutableLiveData. That
 * LiveData's observer reports statistics, shows a toast and, on success, runs coin-flight
 * animations before dismissing. The shared submitting flag keeps both buttons from starting
 * overlapping claims, a native ad fills the dialog body, and dismissing may preload an info-flow
 * ad.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.PopupViewModel
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel

/**
 * fragment supplies the activity for the dialog and every ad call. destinationView is the view
 * whose window center the reward animation flies to after a successful claim.
 */
class SignDialog(private val fragment: BaseFragment, private val destinationView: ImageView) : BaseDialog<SignDialog>(fragment.requireActivity(), "SignConfirmDialog") {

    /**
     * Each view model comes from AppViewModelProvider's singleton instance. Being lazy, it is
     * first fetched in onCreate or onDismiss, whichever runs first.
     */
    protected val optViewModel by lazy {
        AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)
    }

    protected val idiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }

    private val mainViewModel by lazy {
        AppViewModelProvider.getInstance().get(PopupViewModel::class.java)
    }

    /**
     * Set when either button starts a claim. It is cleared by both result observers and by the
     * interstitial's onAdLoaded and onAdFailed callbacks. While it is true, taps on both sign
     * buttons return early.
     */
    var submitting = false

    override fun getContentLayoutId(): Int = R.layout.dlg_confirm_sign
    /**
     * Preloads the info-flow ad only when sign-in info exists, today is still unsigned (hadSigned
     * == 0) and PopupViewModel's shouldShowSignIn agrees. The width comes from
     * SignDialog2.getContentWidth(), the same width the native ad uses in onCreate.
     */
    override fun onDismiss() {
        super.onDismiss()
        if (idiomViewModel.signInInfoLiveData.value != null) {
            val bean = idiomViewModel.signInInfoLiveData.value!!
            if (bean.hadSigned == 0 && mainViewModel.shouldShowSignIn()) {
                IdiomAdController.preloadInfoFlow(
                    activity,
                    IdiomAdController.getConfig().infoFlowId,
                    SignDialog2.getContentWidth()
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Without cached sign-in info there is nothing to render, so the dialog closes at once.
        // The return keeps the rest of setup from using a null bean.
        if (idiomViewModel.signInInfoLiveData.value == null) {
            dismiss()
            return
        }
        val bean = idiomViewModel.signInInfoLiveData.value!!
        // Requiring at least seven entries also guarantees a non-empty list, so the modulo index
        // below never divides by zero.
        if (bean.signInConfigs.size < 7) {//签到数据不合法
            dismiss()
            return
        }
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        // The interstitial is preloaded up front so the advanced button has an ad to show. The
        // same id is reused by the callbacks that preload it again.
        val interstitialId = IdiomAdController.getConfig().interstitialId
        IdiomAdController.preloadInterstitial(fragment.requireActivity(), interstitialId)
        val signConfigs = bean.signInConfigs.toList()
        // Today's reward is chosen by total signed days wrapped around the list. For example,
        // signInDays = 9 with 7 configs picks signConfigs[2].
        val currentConfig = signConfigs[bean.signInDays % signConfigs.size]
        contentView.findViewById<StrokeTextView>(R.id.tv_coin_num).text = currentConfig.coin.toString()
        // The advanced card shows six times the base coin, e.g. 50 becomes 300, and the advanced
        // request later sends the same multiple.
        contentView.findViewById<StrokeTextView>(R.id.tv_advanced_coin_num).text = (currentConfig.coin * 6).toString()
        // Values 1 to 6 pick the matching day and coin images. Any other result, including values
        // above 7, falls back to the day-7 images.
        when (bean.weekSignInDay + 1) {//gotDay日设置
            1 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day1)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day1)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin1)
            }
            2 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day2)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day2)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin2)
            }
            3 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day3)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day3)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin3)
            }
            4 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day4)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day4)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin4)
            }
            5 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day5)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day5)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin5)
            }
            6 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day6)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day6)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin6)
            }
            else -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day7)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day7)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin7)
            }
        }

        // Each claim type gets its own LiveData, so each result is read by the observer for the
        // button that sent it. Observing with the dialog as owner ties both observers to the
        // dialog's lifecycle.
        val signSuccessLiveData = MutableLiveData<Int>()
        signSuccessLiveData.observe(this, Observer {
            submitting = false
            // The result code is handled three ways: 4011 is reported as already signed, 0 as
            // success, and any other value as failure. Each branch uploads a statistic tagged with
            // entrance "1" for the normal claim.
            when (it) {
                4011 -> {//重复签到错误
                    Seq103Statistic.uploadData(obj = "3", optionCode = "sign_in_fail", entrance = "1")

                    UiUtils.showToast(R.string.sign_already)
                }
                0 -> {//成功
                    // The reported obj is the day count after this sign-in, e.g. signInDays = 2
                    // reports "3".
                    Seq103Statistic.uploadData(obj = (bean.signInDays + 1).toString(), optionCode = "sign_in_success", entrance = "1")

                    val startView = contentView.findViewById<ConstraintLayout>(R.id.layout_normal)
                    val stp = UiUtils.getWindowCenter(startView)
                    val etp = UiUtils.getWindowCenter(destinationView)
                    // The animation runs from the normal card's center to destinationView. The
                    // dialog dismisses only when the callback reports current == max, so it stays
                    // open until the animation ends.
                    GlobalAnimationLayer.startSpawn(0, 12, stp[0], stp[1], etp[0], etp[1]) { current: Int, max: Int ->
                        if (current == max) {
                            dismiss()
                        }
                    }
                    // After the animation starts, the shared bean is told of the success and the
                    // base coin amount is passed to applyCoinChange.
                    bean.signSuccess()
                    UiUtils.showToast(R.string.sign_success)
                    optViewModel.applyCoinChange("coin", currentConfig.coin)
                }
                else -> {
                    Seq103Statistic.uploadData(obj = "2", optionCode = "sign_in_fail", entrance = "1")
                    UiUtils.showToast(R.string.sign_failed)
                }
            }
        })
        val signAdvancedLiveData = MutableLiveData<Int>()
        signAdvancedLiveData.observe(this, Observer {
            submitting = false
            when (it) {
                4011 -> {//重复签到错误
                    Seq103Statistic.uploadData(obj = "3", optionCode = "sign_in_fail", entrance = "2")
                    UiUtils.showToast(R.string.sign_already)
                }
                0 -> {//成功
                    // These flags join the two animations below. Whichever finishes second calls
                    // dismiss, so the dialog closes only after both are done.
                    var advancedFinished = false
                    var regressionFinished = false
                    RegressionMgr.getInstance().checkRegression()
                    optViewModel.applyCoinChange("coin", currentConfig.coin * 6)
                    Seq103Statistic.uploadData(obj = (bean.signInDays + 1).toString(), optionCode = "sign_in_success", entrance = "2")

                    val startView = contentView.findViewById<ConstraintLayout>(R.id.layout_advanced)
                    val stp = UiUtils.getWindowCenter(startView)
                    val etp = UiUtils.getWindowCenter(destinationView)
                    UiUtils.showToast(R.string.sign_success)
                    bean.signSuccess()
                    GlobalAnimationLayer.startSpawn(0, 12, stp[0], stp[1], etp[0], etp[1]) { current: Int, max: Int ->
                        if (current == max) {
                            advancedFinished = true
                            if (regressionFinished) {
                                dismiss()
                            }
                        }
                    }
                    // The regression reward view may be absent. In that case, or when
                    // RegressionMgr reports finished, the second animation is skipped and its flag
                    // is set at once, so the first animation alone decides when to dismiss.
                    val coinView = IdiomMainFragment.regressionRewardRef?.get()
                    val startViewCenter = coinView?.let { it -> UiUtils.getWindowCenter(it) }
                    if (RegressionMgr.getInstance().isFinished() || startViewCenter == null) {
                        regressionFinished = true
                    } else {
                        // The second animation starts from the same advanced card center and flies
                        // to the regression reward view instead of destinationView.
                        GlobalAnimationLayer.startSpawn(0, 12, stp[0], stp[1], startViewCenter[0], startViewCenter[1]) { current: Int, max: Int ->
                            if (current == max) {
                                regressionFinished = true
                                if (advancedFinished) {
                                    dismiss()
                                }
                            }
                        }
                    }
                }
                else -> {
                    Seq103Statistic.uploadData(obj = "2", optionCode = "sign_in_fail", entrance = "2")
                    UiUtils.showToast(R.string.sign_failed)
                }
            }
        })

        // The normal claim sends signType 0 with the base coin straight away, with no ad involved.
        contentView.findViewById<StrokeTextView>(R.id.btn_normal_sign).setOnClickListener normalSign@{
            if (submitting) {//防止多次点击
                return@normalSign
            }
            submitting = true
            Seq103Statistic.uploadData(optionCode = "sign_in_get", entrance = "1")
            idiomViewModel.signIn(SignInRequestBean().apply {
                signType = 0
                coin = currentConfig.coin
            }, signSuccessLiveData)
        }

        // For the advanced claim, the request is sent only from onAdClosed, so it follows an
        // interstitial that was shown and then closed. If the ad fails, no request is made and
        // submitting is cleared, so the button works again.
        contentView.findViewById<LinearLayout>(R.id.btn_advanced_sign).setOnClickListener adSign@{
            if (submitting) {//防止多次点击
                return@adSign
            }
            submitting = true
            Seq103Statistic.uploadData(optionCode = "sign_in_get", entrance = "2")

            IdiomAdController.showInterstitial(
                fragment.requireActivity(),
                this,
                interstitialId,
                false,
                object : DefaultAdCallback() {
                    override fun onAdLoaded(adData: AdData) {
                        submitting = false
                        // Queues the next interstitial as soon as this one loads, so a later tap
                        // has one ready.
                        IdiomAdController.preloadInterstitial(fragment.requireActivity(), interstitialId)
                    }

                    override fun onAdFailed(errorCode: Int) {
                        Seq103Statistic.uploadData(obj = "1", optionCode = "sign_in_fail", entrance = "2")
                        submitting = false
                        // Only error code 3 triggers a new preload; any other failure leaves
                        // preloading alone.
                        if (errorCode == 3) {
                            IdiomAdController.preloadInterstitial(fragment.requireActivity(), interstitialId)
                        }
                    }
                },
                object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(adBean: AdBean) {
                        Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 5)
                    }

                    override fun onAdClosed() {
                        idiomViewModel.signIn(SignInRequestBean().apply {
                            signType = 1
                            // Six times the base coin is requested, matching the amount shown on
                            // the advanced card.
                            coin = currentConfig.coin * 6
                        }, signAdvancedLiveData)
                    }

                    override fun onRewardVerify(verify: Boolean) {
                    }
                }
            )
        }

        // ad_layout is made visible only after the native ad loads, and hidden again when the ad
        // reports its own dismissal. A failed load changes nothing.
        val adContainer = contentView.findViewById<NativeAdContainer>(R.id.ad_container)
        IdiomAdController.showNativeAd(
            activity,
            this,
            IdiomAdController.getConfig().infoFlowId,
            adContainer,
            object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    contentView.findViewById<View>(R.id.ad_layout).apply {
                        visibility = View.VISIBLE
                    }
                }

                override fun onDismiss() {
                    contentView.findViewById<View>(R.id.ad_layout).apply {
                        visibility = View.GONE
                    }
                }

                override fun onAdFailed(errorCode: Int) {
                }
            },
            infoFlowWidth = SignDialog2.getContentWidth()
        )
    }

}
