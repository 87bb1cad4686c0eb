/*
 * Offers a returning-user reward. Tapping the animated Lottie view, or calling showRewardDialog
 * directly, opens RegressionRewardDialog aimed at the coin view passed to attach. showAnimation
 * makes the component visible and starts that animation. attach must run before any dialog opens,
 * because the dialog reads the lateinit coin view and the fragment stored by bind.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R.id
import com.poc.idiomx.func.main.MainFragment
import com.poc.idiomx.func.main.reward.RegressionRewardDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic

class RegressionRewardCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    private lateinit var coinView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_regression_reward, this, true)
        bindRootClick()
    }

    /**
     * 外部回调
     */
    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
        onFragmentBound()
    }
    /**
     * 外部回调
     */
    fun attach(fragment: BaseFragment, coinView: ImageView) {
        this.coinView = coinView
        bind(fragment)
    }

    fun onFragmentBound() {

    }

    fun bindRootClick() {
        // The listener sits on the Lottie view rather than the root, so only taps on the animation
        // count. A tap uploads reward_click and then, through showRewardDialog, reward_show.
        findViewById<LottieAnimationView>(R.id.lav_regression).setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            Seq103Statistic.uploadData(optionCode = "reward_click", entrance = "4")
            showRewardDialog()
        }
    }

    fun showAnimation() {
        this.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_regression).playAnimation()
    }

    /**
     * closeAfter is passed on as the dialog's autoShow flag. onDismiss runs from the dialog's
     * callback, whose two arguments are ignored.
     */
    fun showRewardDialog(closeAfter: Boolean = false, onDismiss: (() -> Unit)? = null) {
        val dialog = RegressionRewardDialog(
            fragment,
            MainFragment::class.java.simpleName,
            coinView,
            autoShow = closeAfter
        )
        dialog.setCallback { _, _ ->
            onDismiss?.invoke()
        }
        dialog.show()
        Seq103Statistic.uploadData(optionCode = "reward_show", entrance = "4")
    }
}
