/*
 * Credits a random cash reward once the dialog is laid out, then fills in its texts and flies coin
 * animations from the amount text toward the drop points. The work runs in a JobQueue job keyed by
 * the fragment's simple class name, after operateCashIn has been requested. One spawn always heads
 * to destination. A second heads to the regression reward widget only while the regression task is
 * unfinished and its anchor view can be resolved. Two local flags, shared by both animation
 * callbacks, let finishCallback run only once both sides count as finished.
 */
package com.poc.idiomx.func.main.reward

import android.view.View
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.formatHundredths
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.runWhenLaidOut
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.UserViewModel
import kotlin.random.Random

class RedEnvelopeRewardDialog(
    private val fragment: BaseFragment,
    private val destination: IntArray // 落点坐标
) : BaseDialog<RedEnvelopeRewardDialog>(fragment.requireActivity(), "RedEnvelopesRewardDlg") {

    /**
     * Invoked from whichever animation end callback finds both flags set; its setter is private,
     * so only this class can assign it.
     */
    var finishCallback: (() -> Unit)? = null
        private set

    override fun onShow() {
        super.onShow()
        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
        }

        // Captured by the closures below: isFinish1 tracks the coin spawn to destination, and
        // isFinish2 tracks the spawn to the regression widget or the skipping of it.
        var isFinish1 = false
        var isFinish2 = false

        // Deferred until layout so that getWindowCenter on the amount text returns real window
        // coordinates.
        contentView.runWhenLaidOut {
            // nextInt(50) yields 0..49, so the amount falls in 50..99.
            val cashAmount = Random.nextInt(50) + 50 // [50,99]
            // 添加金币
            AppViewModelProvider.getInstance().also { viewModelProvider ->
                val coinOptViewModel: CoinOptViewModel = viewModelProvider[CoinOptViewModel::class.java]
                coinOptViewModel.operateCashIn("cash", cashAmount, "宠物奖励")
                JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) {
                    // 更新界面数值
                    val userViewModel: UserViewModel = viewModelProvider[UserViewModel::class.java]
                    val cashBalance = userViewModel.getCoinCount("cash")
                    val tvCashCount = contentView.findViewById<StrokeTextView>(R.id.tv_cash_count)
                    tvCashCount.text = "+" + cashAmount.formatHundredths()

                    // Example: a balance of 9200 gives 800, so the tips line shows 800 formatted.
                    // A balance of 10000 or more sets it INVISIBLE, which keeps its space in the
                    // layout.
                    val resLeft = 10000 - cashBalance
                    if (resLeft > 0) {
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text =
                            fragment.getString(com.dorrofen.shenbi.R.string.cash_envelope_tips, resLeft.formatHundredths())
                    } else {
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
                    }
                    val source = tvCashCount.getWindowCenter()
                    val count = 12
                    GlobalAnimationLayer.startSpawn(
                        coinType = 1,
                        count,
                        source[0],
                        source[1],
                        destination[0], destination[1],
                    ) { currentIndex, totalCount ->
                        if (currentIndex == totalCount) {
                            isFinish1 = true
                            if (isFinish2) {
                                finishCallback?.invoke()
                            }
                        }
                    }
                    val anchor = IdiomMainFragment.regressionRewardRef
                    // 哪个界面在用，就获取哪个界面的落点
                    val reward = anchor?.get()?.let { it.getWindowCenter() }
                    // When this spawn is skipped, isFinish2 is marked done so the first
                    // animation's callback can still fire finishCallback.
                    if (RegressionMgr.getInstance().isFinished() || reward == null) {
                        isFinish2 = true
                        return@Job
                    }
                    // 回归任务未完成时，同时飞向回归奖励组件
                    GlobalAnimationLayer.startSpawn(
                        0,
                        count,
                        source[0],
                        source[1],
                        reward[0], reward[1],
                    ) { currentIndex, totalCount ->
                        if (currentIndex == totalCount) {
                            isFinish2 = true
                            if (isFinish1) {
                                finishCallback?.invoke()
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.red_envelopes_reward_dialog
    }

}
