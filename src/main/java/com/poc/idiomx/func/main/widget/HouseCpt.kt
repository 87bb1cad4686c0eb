/*
 * Shows the house background for the current building level and the gold count from
 * HouseGoldManager, both observed on the fragment's view lifecycle. playGoldAnimation reveals the
 * gold area, refreshes the manager's config, starts it and plays the Lottie animation. A click
 * with a non-zero coin count reports the tap, stops the manager and opens HouseRewardDialog, which
 * flies coins to goldView. HouseDismissListener starts the manager again when the dialog's
 * callback fires. bindWithGoldView must be used so that goldView is set before a click.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.HouseGoldManager
import com.poc.idiomx.func.main.reward.HouseRewardDialog
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

class HouseCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {

    /**
     * This is taken from the app-wide provider when the widget is constructed, not from the
     * fragment.
     */
    private val houseViewModel =
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)

    private lateinit var goldView: ImageView

    init {
        LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.cpt_house,this,true)
        bindClick()
    }

    private fun updateHouseBg(response: LevelResponseBean) {
        findViewById<ImageView>(R.id.fiv_house_bg)!!.setImageResource(
            HouseGoldManager.getHouseBackground(
                response.buildingLevel
            )
        )
    }

    private fun updateGold(gold: Int?) {
        findViewById<StrokeTextView>(R.id.stv_gold)!!.setText(gold.toString())
    }

    private fun onHouseClick(view: View) {
        val curCoins = HouseGoldManager.getCoins()
        // With zero coins the click is ignored completely: nothing is reported and no dialog
        // opens.
        if (curCoins == 0) {
            return
        }

        val maxCoins = HouseGoldManager.maxCoins
        // For example, with maxCoins 100, a full 100 reports "1" and 40 reports "2".
        val extraValue = if (curCoins == maxCoins) {
            "1"
        } else {
            "2"
        }
        Seq103Statistic.uploadData(optionCode = "house_click", entrance = extraValue)

        // The manager stays stopped while the dialog is open and is started again only by
        // HouseDismissListener.
        HouseGoldManager.stop()

        HouseRewardDialog(fragment, goldView).also {
            it.setCallback(HouseDismissListener)
        }.show()
    }

    override fun bind(fragment: BaseFragment, isMain: Boolean) {
        this.fragment = fragment
        observeData()
    }

    fun bindWithGoldView(fragment: BaseFragment, goldView: ImageView) {
        this.goldView = goldView
        bind(fragment)
    }

    fun observeData() {
        houseViewModel.levelLiveData
            .observe(fragment.viewLifecycleOwner) {
                updateHouseBg(it)
            }

        HouseGoldManager.coinsLiveData.observe(fragment.viewLifecycleOwner) {
            updateGold(it)
        }
    }

    fun bindClick() {
        findViewById<ConstraintLayout>(R.id.cl_gen_gold)!!.setOnClickListener {
            onHouseClick(it)
        }
    }

    fun playGoldAnimation() {

        findViewById<ConstraintLayout>(R.id.cl_gen_gold)!!.visibility = View.VISIBLE

        HouseGoldManager.refreshConfig()
        HouseGoldManager.start()

        // The animation is played only when idle, so repeated calls do not restart it from the
        // beginning.
        if (!findViewById<LottieAnimationView>(R.id.lav_gold)!!.isAnimating) {
            findViewById<LottieAnimationView>(R.id.lav_gold)!!.playAnimation()
        }
    }

    /**
     * A single shared listener that ignores the dialog and the reward flag and always restarts
     * HouseGoldManager.
     */
    private object HouseDismissListener : (BaseDialog<*>, Boolean) -> Unit {
        override fun invoke(dialog: BaseDialog<*>, isReward: Boolean) {
            HouseGoldManager.start()
        }
    }
}
