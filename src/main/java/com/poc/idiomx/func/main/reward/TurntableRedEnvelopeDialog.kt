/*
 * Shows a cash reward dialog that ignores touches outside it. The amount is not filled in at
 * construction but in a JobQueue job keyed by the fragment's class name. When that job runs, it
 * writes the amount and the gap tip, then posts the coin flight to destination. onFinish is called
 * from that flight's completion callback.
 */
package com.poc.idiomx.func.main.reward

import android.annotation.SuppressLint
import android.view.View
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

class TurntableRedEnvelopeDialog(
        private val fragment: BaseFragment,
        cashReward: Int,
        private val destination: IntArray
) : BaseDialog<TurntableRedEnvelopeDialog>(fragment.requireActivity(), "TurntableRedEnvelopesDlg") {
	
	var onFinish: (() -> Unit)? = null
	
	override fun getContentLayoutId() = com.dorrofen.shenbi.R.layout.turntable_cash_dialog
	
	init {
		updateDismissOnTouch(false)
		contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
		contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener { onConfirmClicked(it) }
		// The texts keep their layout values until JobQueue runs this job.
		val job = JobQueue.Job(fragment.getSimpleClassName(), true) {showCashReward(cashReward)}
		JobQueue.enqueue(job)
	}
	
	private fun playCashAnimation() {
		val source = UiUtils.getWindowCenter(contentView.findViewById<StrokeTextView>(R.id.tv_cash_count))
		// onFinish runs only when the callback sees remaining equal to total.
		GlobalAnimationLayer.startSpawn(1, 12, source[0], source[1], destination[0], destination[1]) {
			remaining,
			total ->
			if (remaining == total) {
				onFinish?.invoke()
			}
		}
	}
	
	private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) = dismiss()
	
	private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) = dismiss()
	
	@SuppressLint("SetTextI18n")
	private fun showCashReward(cashReward: Int) {
		val coinCount = AppViewModelProvider.getInstance().get(UserViewModel::class.java).getCoinCount("cash")
		contentView.findViewById<StrokeTextView>(R.id.tv_cash_count).text = "+" + UiUtils.formatHundredths(cashReward)
		// Amount still missing up to 10000 after this reward
		val tips = 10000 - coinCount - cashReward
		// E.g. coinCount 9000 and cashReward 500 leave 500, so the tip shows; 9800 and 300 give
		// -100, and the tip turns INVISIBLE but keeps its space.
		if (tips > 0) {
			contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
			contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text = activity.getString(com.dorrofen.shenbi.R.string.cash_envelope_tips, UiUtils.formatHundredths(tips))
		} else {
			contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
		}
		// Posting defers the flight until the UI thread has handled the pending layout, so the
		// centre of the count view is read with its new text.
		contentView.post { playCashAnimation() }
	}
}
