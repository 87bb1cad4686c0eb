/*
 * Fills one task-list row from either a BonusMission or a DailyTaskState. It sets the title,
 * reward amount and progress text, and shows either the reward button or the done marker. A bonus
 * mission supplies its own goal, coin amount and status, and the caller passes in the answer
 * count. A daily task takes its title and progress from DailyTaskManager by activityType and its
 * coin amount from pickRewardAmount. In both branches a value of 3 shows the done marker; any
 * other value shows the reward button labelled "+" and the amount.
 */
package com.poc.idiomx.func.main.reward

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.R
import com.poc.idiomx.func.main.DailyTaskManager
import com.poc.idiomx.game.DailyTaskState
import com.poc.idiomx.mission.BonusMission
import com.poc.idiomx.view.StrokeTextView

@SuppressLint("SetTextI18n")
class TaskItemViewHolder(val context: Context, view: View) :
	RecyclerView.ViewHolder(view) {
	
	/**
	 * answerCount is used only for BonusMission rows. An item of any other type leaves the views
	 * untouched, so a recycled holder keeps the previous row's text.
	 */
	fun bindItem(task: Any, answerCount: Int) {
		when (task) {
			is BonusMission -> {
				val goal = task.roundTimes
				itemView.findViewById<StrokeTextView>(R.id.stv_title)
					.text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_title, goal)
				itemView.findViewById<StrokeTextView>(R.id.stv_reward).text =
					task.accessibleCoin.toString()
				// Progress is capped at the goal: 13 answers against roundTimes 10 are shown as 10
				// and 10.
				val answerCount = if (answerCount > goal) goal else answerCount
				itemView.findViewById<StrokeTextView>(R.id.stv_progress).text =
					context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress, answerCount, goal)
				// Status 3 hides the reward group and shows the done button; every other status
				// shows the reward button.
				if (task.status == 3) {
					itemView.findViewById<LinearLayout>(R.id.ll_get_reward).visibility = View.GONE
					itemView.findViewById<StrokeTextView>(R.id.stv_done_btn).visibility =
						View.VISIBLE
				} else {
					itemView.findViewById<LinearLayout>(R.id.ll_get_reward).visibility =
						View.VISIBLE
					itemView.findViewById<StrokeTextView>(R.id.stv_done_btn).visibility =
						View.GONE
					itemView.findViewById<StrokeTextView>(R.id.stv_reward_btn).text =
						"+" + task.accessibleCoin
				}
			}
			is DailyTaskState -> {
				// Any activityType not listed falls to the else branch and gets the float-box
				// texts.
				when (task.activityType) {
					"daily_task_game" -> {
						itemView.findViewById<StrokeTextView>(R.id.stv_title).text = context.getString(com.dorrofen.shenbi.R.string.daily_answer_count, DailyTaskManager.getDailyGameTarget())
						itemView.findViewById<StrokeTextView>(R.id.stv_progress).text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress,
								DailyTaskManager.getDailyGameStage(),
								DailyTaskManager.getDailyGameTarget())
					}
					"daily_task_timelimit" -> {
						itemView.findViewById<StrokeTextView>(R.id.stv_title).text = context.getString(com.dorrofen.shenbi.R.string.daily_time_limit_obtain_count)
						// One-off tasks pass 1 as the target, and their progress comes from a
						// single DailyTaskManager state call.
						itemView.findViewById<StrokeTextView>(R.id.stv_progress).text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress,
								DailyTaskManager.hasCompletedDailyTask(),
								1)
					}
					"daily_task_limited" -> {
						itemView.findViewById<StrokeTextView>(R.id.stv_title).text = context.getString(com.dorrofen.shenbi.R.string.daily_limited_obtain_count, DailyTaskManager.getDailyLimitedTarget())
						itemView.findViewById<StrokeTextView>(R.id.stv_progress).text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress,
								DailyTaskManager.getLimitedZsValue(),
								DailyTaskManager.getDailyLimitedTarget())
					}
					"daily_task_sign" -> {
						itemView.findViewById<StrokeTextView>(R.id.stv_title).text = context.getString(com.dorrofen.shenbi.R.string.daily_sign_in)
						itemView.findViewById<StrokeTextView>(R.id.stv_progress).text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress, DailyTaskManager.getSignInState(), 1)
					}
					else -> {
						itemView.findViewById<StrokeTextView>(R.id.stv_title).text = context.getString(com.dorrofen.shenbi.R.string.daily_float_box_obtain_count)
						itemView.findViewById<StrokeTextView>(R.id.stv_progress).text = context.getString(com.dorrofen.shenbi.R.string.task_item_answer_progress,
								DailyTaskManager.getFloatBoxState(),
								1)
					}
				}
				// The same amount fills the reward label and, unless stage is 3, the "+" button
				// below.
				val accessibleCoin = task.pickRewardAmount("coin", task.existCoinList, task.accessibleCoinList)
				itemView.findViewById<StrokeTextView>(R.id.stv_reward).text = accessibleCoin.toString()
				// Daily rows decide on stage, not status, using the same value 3 for done.
				if (task.stage == 3) {
					itemView.findViewById<LinearLayout>(R.id.ll_get_reward).visibility = View.GONE
					itemView.findViewById<StrokeTextView>(R.id.stv_done_btn).visibility = View.VISIBLE
				} else {
					itemView.findViewById<LinearLayout>(R.id.ll_get_reward).visibility = View.VISIBLE
					itemView.findViewById<StrokeTextView>(R.id.stv_done_btn).visibility = View.GONE
					itemView.findViewById<StrokeTextView>(R.id.stv_reward_btn).text = "+" + accessibleCoin
				}
			}
		}
	}
	
}
