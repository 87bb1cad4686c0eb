/*
 * Shows a list of withdrawal tiers, each unlocked once enough quiz stages are done, and reports
 * taps on a tier's button. updateItems replaces the whole list and finds currentIndex, the index
 * of the first tier whose level is above the number of completed stages
 * (StageManager.currentStageId - 1). Each bind reads StageManager again and picks one of two
 * layouts. A finished tier gets a full bar, a count and a claim label. An unfinished tier gets a
 * partial bar and either a percentage or a remaining-stages tip. Taps play a sound and then call
 * itemClickListener.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.dorrofen.shenbi.R
import com.poc.idiomx.R.id
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.view.StrokeTextView


class WithdrawAdapter(val context: Context) : RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder>() {
    /**
     * Index of the first tier not yet reached; bindItem compares each tier's index against it to
     * choose the tip text. It starts at 0 and keeps its old value when no tier in a new list is
     * above the completed stage count.
     */
    private var currentIndex:Int = 0
    private val items: MutableList<IdiomTurntableInfo> = mutableListOf()
    /**
     * Set by the owner; receives the tier, its adapter position at bind time and the whole row
     * view, not the tapped button.
     */
    var itemClickListener: ((IdiomTurntableInfo, Int, View) -> Unit)? = null

    fun updateItems(growTasks: List<IdiomTurntableInfo>) {
        items.clear()
        items.addAll(growTasks)
        notifyDataSetChanged()

        // Scans in list order, so with levels 3, 8 and 15 and currentStageId 6 (5 stages done) the
        // loop stops at the level-8 tier and stores that tier's own index field, not the loop
        // counter i.
        for (i in 0..<growTasks.size) {
            if ((StageManager.currentStageId - 1) < growTasks[i].level) {
                currentIndex = growTasks[i].index
                break
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item)
        // Only the state button is clickable; the listener is replaced on every bind so it
        // captures the item and position of that bind.
        holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setOnClickListener {
            handleItemClick(item, position, holder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawViewHolder {
        val inflater = LayoutInflater.from(context)
        val wdItemView = inflater.inflate(R.layout.layout_withdraw_item2, parent, false)
        return WithdrawViewHolder(context, wdItemView)
    }

    private fun handleItemClick(item: IdiomTurntableInfo, position: Int, holder: WithdrawViewHolder, view: View) {
        SoundManager.playSounds(intArrayOf(R.raw.button_clicked))

        itemClickListener?.invoke(item, position, holder.itemView)
    }

    inner class WithdrawViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Returns true when the tier is finished and false otherwise. Completed stages are
         * currentStageId - 1, so a player on stage 1 has 0 done.
         */
        fun bindItem(withdrawItem: IdiomTurntableInfo):Boolean {
            val currentStageId = StageManager.currentStageId - 1
            itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).applyLetterSpacing(0.06f)
            itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).applyLetterSpacing(0.06f)
            if (currentStageId >= withdrawItem.level) {
                itemView.findViewById<ProgressBar>(id.progress_bar).progress = 100
                itemView.findViewById<StrokeTextView>(id.tv_progress_tip).setText(R.string.withdraw_progress_finish)
                // The floor of 1 keeps the count from reading x/0: with level 0 and currentStageId
                // 1, maxProgress is 1 and curProgress is min(1, 0) = 0, giving "0/1"; with level 5
                // and 7 stages done it reads "5/5".
                val maxProgress = 1.coerceAtLeast(withdrawItem.level)
                itemView.findViewById<FrameLayout>(id.withdraw_state).setBackgroundResource(R.drawable.withdraw_finish_state)
                val curProgress = (maxProgress.coerceAtMost(currentStageId))
                itemView.findViewById<StrokeTextView>(id.tv_progress).setText("${curProgress}/${maxProgress}")
                itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).visibility = View.VISIBLE
                itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).visibility = View.GONE
                // coinAmount is divided by 10000, so 15000 shows as "1.5". Only prize tiers that
                // have a rule get the withdraw-now label; other finished tiers get the draw label
                // and fall back to 3000 (shown as "0.3") when the rule is missing.
                if (withdrawItem.isPrizeWithdraw && withdrawItem.withOutRuleBean != null) {
                    itemView.findViewById<StrokeTextView>(id.cash_num).text = ((withdrawItem.withOutRuleBean!!.coinAmount/10000.0f).toString())
                    itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).setText(R.string.withdraw_withdraw_now)
                }else{
                    itemView.findViewById<StrokeTextView>(id.cash_num).text = ((withdrawItem.withOutRuleBean?.coinAmount ?: 3000)/10000.0f).toString()
                    itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).setText(R.string.withdraw_draw_now)
                }
                return true
            } else {
                itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).visibility = View.GONE
                itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).visibility = View.VISIBLE
                itemView.findViewById<StrokeTextView>(id.cash_num).text = (((withdrawItem.withOutRuleBean?.coinAmount ?: 3000)/10000.0f)).toString()
                itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).setText(R.string.withdraw_not_finish)
                itemView.findViewById<FrameLayout>(id.withdraw_state).setBackgroundResource(R.drawable.withdraw_not_finish_state)
                // Integer percent: 3 stages done of level 8 gives 300 / 8 = 37.
                itemView.findViewById<ProgressBar>(id.progress_bar).progress = currentStageId*100/withdrawItem.level
                // Tiers after the third (index above 2) that also lie beyond currentIndex show the
                // second tip with a percentage; the current tier and the first three tiers get the
                // remaining-stages tip instead.
                if (withdrawItem.index > 2 && withdrawItem.index > currentIndex) {
                    itemView.findViewById<StrokeTextView>(id.tv_progress_tip).setText(R.string.withdraw_progress_tip2)
                    itemView.findViewById<StrokeTextView>(id.tv_progress).setText("${currentStageId*100/withdrawItem.level}%")
                }else {
                    // The format argument is the number of stages still needed, e.g. 8 - 3 = 5 for
                    // level 8 with 3 stages done.
                    val withdrawProgressTip = context.getString(R.string.withdraw_progress_tip,(withdrawItem.level - currentStageId))
                    val progressTipSpannable = SpannableStringBuilder(withdrawProgressTip)
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#A0452A"))
                    val middleColorSpan = ForegroundColorSpan(Color.parseColor("#5f6b76"))
                    val colorSpan2 = ForegroundColorSpan(Color.parseColor("#A0452A"))
                    // Colours the formatted tip in three parts: the first 3 characters, the
                    // middle, and the last 5 characters. The two ends share one colour and the
                    // middle gets another. The offsets are fixed counts, so they follow the
                    // wording of the string resource.
                    progressTipSpannable.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    progressTipSpannable.setSpan(
                        middleColorSpan,
                        3,
                        withdrawProgressTip.length - 5,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    progressTipSpannable.setSpan(
                        colorSpan2,
                        withdrawProgressTip.length - 5,
                        withdrawProgressTip.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<StrokeTextView>(id.tv_progress_tip).setText(progressTipSpannable)
                    // Capped at level, though in this branch currentStageId is already below
                    // level, so it prints e.g. "3/8".
                    val curProgress = (currentStageId.coerceAtMost(withdrawItem.level))
                    itemView.findViewById<StrokeTextView>(id.tv_progress).setText("${curProgress}/${withdrawItem.level}")
                }
            }
            return false
        }
    }
}
