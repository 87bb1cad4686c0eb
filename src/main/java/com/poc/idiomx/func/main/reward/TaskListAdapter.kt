/*
 * Adapter for a task list that holds either daily tasks or grow missions in one untyped list, with
 * type recording which setter filled it. Each setter rebuilds items with unfinished entries first
 * and entries whose stage or status is 3 last, keeping their order within each group. The setters
 * do not notify the adapter, so callers must trigger a refresh afterwards.
 */
package com.poc.idiomx.func.main.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.game.GameStateBase
import com.poc.idiomx.mission.BonusMission

class TaskListAdapter(val context: Context) : RecyclerView.Adapter<TaskItemViewHolder>() {

    companion object {
        const val TYPE_DAILY = 0
        const val TYPE_GROW = 1
    }

    var type: Int = TYPE_DAILY
        private set
    var listener: ((data: Any, view: View) -> Unit)? = null
    /**
     * Passed to every bind. Only setGrowTasks changes it, to currentStageId minus 1, so a daily
     * list keeps the last grow value.
     */
    private var taskIndex = 0
    private val items = mutableListOf<Any>()

    /**
     * The listener receives the item and this holder's reward container view, not the clicked view
     * argument.
     */
    private fun onItemRewardClick(item: Any, holder: TaskItemViewHolder, view: View) {
        listener?.invoke(item, holder.itemView.findViewById(com.poc.idiomx.R.id.ll_get_reward))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TaskItemViewHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item, taskIndex)
        // A fresh listener on each bind captures the current item, so a recycled holder never
        // reports the item it showed before.
        holder.itemView.findViewById<LinearLayout>(com.poc.idiomx.R.id.ll_get_reward)
            .setOnClickListener { view ->
                onItemRewardClick(item, holder, view)
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.layout_task_item, parent, false)
        return TaskItemViewHolder(context, itemView)
    }

    fun setDailyTasks(dailyTasks: List<GameStateBase>) {
        type = TYPE_DAILY

        // Example: stages 3, 1, 3, 2 become items ordered 1, 2, 3, 3.
        val completedTasks = dailyTasks.filter { it.stage == 3 }
        val activeTasks = dailyTasks.filter { it.stage != 3 }
        items.clear()
        items.addAll(activeTasks)
        items.addAll(completedTasks)
    }

    fun setGrowTasks(growTasks: List<BonusMission>) {
        type = TYPE_GROW
        // Example: a currentStageId of 5 gives taskIndex 4.
        taskIndex = StageManager.currentStageId - 1

        val completedTasks = growTasks.filter { it.status == 3 }
        val activeTasks = growTasks.filter { it.status != 3 }
        items.clear()
        items.addAll(activeTasks)
        items.addAll(completedTasks)
    }

}
