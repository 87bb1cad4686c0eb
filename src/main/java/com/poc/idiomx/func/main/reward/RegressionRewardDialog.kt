/*
 * Shows the regression reward, lets the user claim yesterday's amount, and flies coins to coinView
 * on success, reporting show, button and result events through Seq103Statistic. The constructor
 * binds the close button and observes regressionRewardLiveData on the fragment's view lifecycle,
 * so the fragment view must exist when the dialog is built. Each emission runs onRewardChanged,
 * which sets the texts and rebinds the obtain button to onObtainClick with that bean. The
 * rewardReceived flag, shared by both, blocks a second claim and keeps later emissions from
 * rewriting the button label.
 */
package com.poc.idiomx.func.main.reward

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.net.bean.RegressionRewardResponseBean
import com.poc.idiomx.showToast
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

class RegressionRewardDialog(
    private val fragment: BaseFragment,
    tag: String,
    private val coinView: ImageView,
    private val autoShow : Boolean
) :
    BaseDialog<RegressionRewardDialog>(fragment.requireActivity(), tag) {
    /**
     * Set true just before a claim is sent and never cleared, even when the claim fails, so later
     * taps stop at the guard in onObtainClick.
     */
    private var rewardReceived = false

    private val viewModel: IdiomViewModel =
        AppViewModelProvider.getInstance()[IdiomViewModel::class.java]

    init {
        bindEvents()
    }

    /**
     * Derives the reported type by comparing the button's current text with the string resources.
     * The not-received text gives "1", the received text gives "2", and anything else, such as the
     * no-reward text, gives "3".
     */
    private fun reportButtonClick(){
        val obtainRewardTextView = contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward)
        val type = when(obtainRewardTextView.text){
            fragment.getString(com.dorrofen.shenbi.R.string.regression_not_received) -> {
                "1"
            }
            fragment.getString(com.dorrofen.shenbi.R.string.regression_received) -> {
                "2"
            }
            else -> {
                "3"
            }
        }
        Seq103Statistic.uploadData(
            obj = type,
            optionCode = "regression_button")
    }

    /**
     * Reports "1" for a successful claim and "2" for a failed one; entrance is "2" when the dialog
     * was shown automatically and "1" otherwise.
     */
    private fun reportResultEvent(isSuccess :Boolean) {
        Seq103Statistic.uploadData(
            obj = if (isSuccess) "1" else "2",
            optionCode = "regression_result",
            entrance = if (autoShow) "2" else "1" )
    }

    private fun bindEvents() {
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }
        viewModel.regressionRewardLiveData.observe(fragment.viewLifecycleOwner) {
            onRewardChanged(it)
        }
        if(autoShow) {
            Seq103Statistic.uploadData(optionCode = "regression_show")
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Null emissions leave the views untouched and bind no click handler.
     */
    private fun onRewardChanged(rewardBean: RegressionRewardResponseBean?) {
        if(rewardBean == null) return
        if(autoShow){
            contentView.findViewById<StrokeTextView>(R.id.stv_desc).visibility = View.GONE
            contentView.findViewById<StrokeTextView>(R.id.stv_today_reward_total).visibility = View.GONE
            contentView.findViewById<StrokeTextView>(R.id.stv_today_reward).text = "+" +rewardBean.yesterdayReward
            contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward).text =fragment.getString(com.dorrofen.shenbi.R.string.regression_not_received)
        }else {
            // Example: yesterdayReward 30 with draw 0 or null shows the yesterday row and the
            // not-received label. The same reward with draw 1 hides the row and shows the
            // no-reward label.
            val hasYesterdayReward =
                rewardBean.yesterdayReward != null && (rewardBean.draw == null || rewardBean.draw != 1)

            // 隐藏/显示昨日奖励相关 UI
            if (hasYesterdayReward) {
                contentView.findViewById<LinearLayout>(R.id.ll_yesterday_reward_container).visibility =
                    View.VISIBLE
                contentView.findViewById<StrokeTextView>(R.id.stv_yesterday_reward).text =
                    rewardBean.yesterdayReward.toString()
            } else {
                contentView.findViewById<LinearLayout>(R.id.ll_yesterday_reward_container).visibility =
                    View.GONE
            }

            // 当日奖励
            contentView.findViewById<StrokeTextView>(R.id.stv_today_reward).text =
                rewardBean.todayReward.toString()

            // Skipped once a claim has started, so a later emission cannot replace the label that
            // the claim animation sets.
            if (!rewardReceived) {
                if (rewardBean.draw == null || rewardBean.draw != 1) {
                    if (hasYesterdayReward) {
                        contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward).text =
                            fragment.getString(com.dorrofen.shenbi.R.string.regression_not_received)
                    } else {
                        contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward).text =
                            fragment.getString(com.dorrofen.shenbi.R.string.regression_not_reward)
                    }
                } else {
                    contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward).text =
                        fragment.getString(com.dorrofen.shenbi.R.string.regression_not_reward)
                }
            }
        }
        // Rebound on every non-null emission so the handler always works on the latest bean.
        contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward).setOnClickListener { view ->
            onObtainClick(rewardBean, view)
        }
    }


    private fun onObtainClick(rewardBean: RegressionRewardResponseBean, view: View) {
        // Only the manual entry reports button clicks; the auto-shown dialog reports just the show
        // and the result.
        if(!autoShow) {
            reportButtonClick()
        }
        val draw = rewardBean.draw
        // A draw of 1, or a missing yesterdayReward, just dismisses the dialog without claiming.
        if (draw == null || draw != 1) {
            val reward = rewardBean.yesterdayReward
            if (reward == null) {
                dismiss()
                return
            }
            if (rewardReceived) return
            rewardReceived = true

            RegressionMgr.getInstance().claimReward(reward) {
                reportResultEvent(it)
                if (!it) {
                    showToast(com.dorrofen.shenbi.R.string.floating_box_get_reward_failed)
                }else{
                    // The animation is queued under the fragment's simple class name and reads
                    // both centers when it runs, flying from the obtain button to coinView.
                    JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) {
                        val ivObtain = contentView.findViewById<StrokeTextView>(R.id.stv_obtain_reward)
                        val source = ivObtain.getWindowCenter()
                        val destination = coinView.getWindowCenter()
                        val count = 12
                        GlobalAnimationLayer.startSpawn(
                            0,
                            count,
                            source[0],
                            source[1],
                            destination[0], destination[1],
                        ) { currentIndex, totalCount ->
                            if (currentIndex == totalCount) {
                                ivObtain.text = fragment.getString(com.dorrofen.shenbi.R.string.regression_received)
                                ivObtain.requestLayout()
                            }
                        }
                    })
                }
            }
        } else {
            dismiss()
        }
    }


    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_regression_reward
    }
}
