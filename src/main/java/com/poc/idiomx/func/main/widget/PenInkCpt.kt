/*
 * Shows the pen-ink count and its countdown text from PenInkMgr and opens PenInkTipsDialog when
 * tapped. bind must run before any tap, because the click handler uses the fragment and the isMain
 * value that bind stores.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.main.reward.PenInkTipsDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.StrokeTextView

class PenInkCpt(context: Context, attrs  : AttributeSet?) : AbsCpt(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_penink, this, true)
        setupClick()
    }

    override fun bind(fragment: BaseFragment, binding: Boolean) {
        // The binding argument decides whether taps on this instance are reported to statistics.
        isMain = binding
        this.fragment = fragment
        observeInk()
    }

    fun observeInk() {
        // Both observers follow the fragment's view lifecycle, so the text stops updating once
        // that view is destroyed.
        PenInkMgr.getInstance().inkLiveData.observe(fragment.viewLifecycleOwner) { ink ->
            findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_pen_ink_count).text = ink.toString()
        }
        PenInkMgr.getInstance().message.observe(fragment.viewLifecycleOwner) { countDownTime ->
            findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_count_down_time).text = countDownTime
        }
    }

    fun setupClick() {
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            // Only an instance bound with binding true logs prop_pen_ink; the tips dialog opens
            // either way.
            if (isMain) {
                Seq103Statistic.uploadData(optionCode = "prop_pen_ink")
            }
            PenInkTipsDialog(fragment).show()
        }
    }
}
