/*
 * Shows the coins collected by HouseGoldManager and offers them either as the plain amount or as
 * ten times that amount. The constructor fills in both amounts and wires the three buttons. It
 * also starts a native ad and, when the A/B config allows, an interstitial. The plain reward
 * collects the coins at once. The multiplied reward first loads a reward video and collects only
 * when that video is closed. Collecting runs as a JobQueue job that flies coins towards coinView
 * and, for the multiplied reward, also towards the regression widget, and it dismisses the dialog
 * once every flight it started has finished. The three flags are shared with the interstitial
 * callback so it stops offering an ad once the user has acted or an ad has loaded.
 */
package com.poc.idiomx.func.main.reward

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.HouseGoldManager
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.func.main.dialog.sign.SignDialog2
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import kotlin.jvm.internal.Ref

/**
 * fragment supplies the activity, the lifecycle owner and the JobQueue tag, and coinView is the
 * target that the coin animation flies to.
 */
class HouseRewardDialog(private val fragment: BaseFragment, private val coinView: ImageView) :
    BaseDialog<HouseRewardDialog>(fragment.requireActivity(), fragment::class.java.simpleName) {

    /**
     * Set by onCloseClick. Together with isRewardClicked and isAdShown, it is read only by the
     * interstitial callback's isAvailable.
     */
    var isCloseClicked = false
    var isRewardClicked = false
    var isAdShown = false

    init {
        HouseGoldManager.let {
            // The coins are read once, so the labels keep these values even if the count changes
            // later. For example, 35 coins shows 35 and 350.
            val coins = it.getCoins()
            contentView.findViewById<StrokeTextView>(R.id.stv_normal_reward)!!
                .setText(coins.toString())
            contentView.findViewById<StrokeTextView>(R.id.stv_multi_reward)!!
                .setText((coins * 10).toString())
        }

        contentView.findViewById<SoundImageView>(R.id.iv_close)!!.setOnClickListener {
            onCloseClick(it)
        }

        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward)!!.setOnClickListener {
            onNormalRewardClick(it)
        }

        contentView.findViewById<ConstraintLayout>(R.id.cl_get_multi_reward)!!.setOnClickListener {
            onMultiRewardClick(it)
        }

        // The plain-reward button is set visible 2000 ms after construction. The delay is posted
        // on the button itself, so the change runs on its UI thread.
        contentView.findViewById<TextView>(R.id.stv_get_normal_reward)!!.postDelayed({
            showNormalRewardView(this)
        }, 2000)

        // The native ad always loads, while loadInterstitialAd checks the A/B config before
        // loading anything.
        loadNativeAd()

        loadInterstitialAd()

        Seq103Statistic.uploadData(optionCode = "house_reward_show")
    }

    /**
     * multi is passed to HouseGoldManager.collectCoins and also decides whether a second flight to
     * the regression widget runs. The two BooleanRefs are shared by both completion lambdas, so
     * whichever flight finishes second calls dismiss.
     */
    private fun grantReward(multi: Boolean) {
        val animation1Finish = Ref.BooleanRef()
        val animation2Finish = Ref.BooleanRef()

        // The collect and the animations run inside a JobQueue job that waits for window focus.
        JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true, {

            Seq103Statistic.uploadData(optionCode = "house_get_success")

            HouseGoldManager.collectCoins(multi)

            val dialogWindowCenter = UiUtils.getWindowCenter(contentView)
            val coinWindowCenter = UiUtils.getWindowCenter(coinView)

            // A flight counts as finished when the callback's two arguments are equal. Only then
            // is the first flag set and the second flag checked.
            GlobalAnimationLayer.startSpawn(0, 12,
                dialogWindowCenter[0], dialogWindowCenter[1],
                coinWindowCenter[0], coinWindowCenter[1]
            ) { x, y ->
                if (x == y) {
                    animation1Finish.element = true
                    if (animation2Finish.element) {
                        dismiss()
                    }
                }
            }

            // The plain reward has no second flight. Marking it done here lets the first flight's
            // completion alone dismiss the dialog.
            if (!multi) {
                animation2Finish.element = true
                return@Job
            }

            val regressionRef = IdiomMainFragment.regressionRewardRef
            val regressionWindowCenter = regressionRef?.get()?.let { UiUtils.getWindowCenter(it) }

            // The second flight is skipped and marked done when RegressionMgr reports finished or
            // when the reference or its view is null. Dismissal then waits only on the first
            // flight.
            if (!RegressionMgr.getInstance().isFinished() && regressionWindowCenter != null) {
                GlobalAnimationLayer.startSpawn(0, 12,
                    dialogWindowCenter[0], dialogWindowCenter[1],
                    regressionWindowCenter[0], regressionWindowCenter[1]
                ) { x, y ->
                    if (x == y) {
                        animation2Finish.element = true
                        if (animation1Finish.element) {
                            dismiss()
                        }
                    }
                }
            } else {
                animation2Finish.element = true
            }
        }))
    }

    /**
     * Reached when the reward video fails. It queues only a failure toast, under the same fragment
     * tag and focus flag that grantReward uses.
     */
    private fun requestRewardAd(fragment: BaseFragment) {
        JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true, {
            showRewardFailedToast()
        }))
    }

    private fun showRewardFailedToast() {
        UiUtils.showToast(com.dorrofen.shenbi.R.string.floating_box_get_reward_failed)
    }

    private fun loadInterstitialAd() {
        // Nothing is loaded unless the config's insertScreenAd.houseReward flag is set.
        val abTestBean =
            ABTestManager.getConfigBean(1170) as IdiomConfigBean
        if (!abTestBean.insertScreenAd.houseReward) {
            return
        }

        val interstitialPosition = IdiomAdController.getConfig().interstitialPosition
        IdiomAdController.loadInterstitial(
            fragment.requireActivity(),
            fragment.viewLifecycleOwner,
            interstitialPosition,
            object : AdCallback {
                // This lets the controller drop the interstitial once the dialog is closed, a
                // reward is chosen, or an ad has already loaded.
                override fun isAvailable(): Boolean =
                    !isCloseClicked && !isRewardClicked && !isAdShown

                override fun onAdLoaded(ad: AdData) {
                    // Setting isAdShown makes isAvailable false. One second later the next
                    // interstitial for the same position is preloaded, but only if the fragment is
                    // still attached.
                    isAdShown = true
                    UiUtils.runOnMainDelayed(1000L) {
                        // The fragment may have been detached in the meantime
                        if (fragment.activity != null) {
                            IdiomAdController.preloadInterstitialAd(
                                fragment.requireActivity(),
                                interstitialPosition
                            )
                        }
                    }
                }

                override fun onLoadResult(result: Boolean) {
                }

                override fun onAdFailed(code: Int) {
                }
            }
        )

    }

    private fun loadNativeAd() {
        val position = IdiomAdController.getConfig().nativeAdPosition
        // The ad container's parent is shown only when an ad loads and hidden again on dismiss. A
        // load also preloads the next info-flow ad at SignDialog2's content width.
        IdiomAdController.showNativeAd(activity, this, position,
            contentView.findViewById<NativeAdContainer>(R.id.ad_container)!!,
            object : DefaultAdCallback() {
                override fun onAdLoaded(ad: AdData) {
                    contentView.findViewById<ConstraintLayout>(R.id.ad_container_parent)!!.visibility = View.VISIBLE
                    IdiomAdController.preloadInfoFlow(
                        activity,
                        position,
                        SignDialog2.getContentWidth()
                    )
                }

                override fun onDismiss() {
                    contentView.findViewById<ConstraintLayout>(R.id.ad_container_parent)!!.visibility = View.GONE
                }

                override fun onAdFailed(code: Int) {
                }

            })
    }

    private fun loadRewardVideo() {
        IdiomAdController.loadRewardVideo(
            activity,
            fragment.viewLifecycleOwner,
            IdiomAdController.getConfig().rewardVideoPosition,
            adCallback = object : DefaultAdCallback() {
                // A failed load shows the failure toast through requestRewardAd and grants
                // nothing.
                override fun onAdFailed(code: Int) {
                    requestRewardAd(fragment)
                }

                override fun onAdLoaded(ad: AdData) {
                }
            },
            listener = object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(bean: AdBean) {
                    Seq103Statistic.reportRewardAdShowValue(
                        bean.adData!!,
                        17
                    )
                }

                override fun onAdClosed() {
                    // checkRegression runs before grantReward(true), which then reads
                    // RegressionMgr's finished state to decide on the second flight.
                    RegressionMgr.getInstance().checkRegression()
                    grantReward(true)
                }

                override fun onRewardVerify(verify: Boolean) {
                }
            })
    }

    private fun onCloseClick(view: View) {
        Seq103Statistic.uploadData(optionCode = "house_reward_click", entrance = "3")
        // The flag is set before dismiss, so a later interstitial callback sees isAvailable as
        // false.
        isCloseClicked = true
        dismiss()
    }

    private fun onNormalRewardClick(view: View) {
        Seq103Statistic.uploadData(optionCode = "house_reward_click", entrance = "2")
        // This flag blocks the interstitial for both reward buttons.
        isRewardClicked = true
        grantReward(false)
    }

    private fun onMultiRewardClick(view: View) {
        Seq103Statistic.uploadData(optionCode = "house_reward_click", entrance = "1")
        isRewardClicked = true
        // Unlike the plain reward, coins are collected only after the video's onAdClosed.
        loadRewardVideo()
    }

    private fun showNormalRewardView(dialog: HouseRewardDialog) {
        dialog.contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward)?.visibility = View.VISIBLE
    }

    override fun getContentLayoutId() = com.dorrofen.shenbi.R.layout.dlg_house_reward
}
