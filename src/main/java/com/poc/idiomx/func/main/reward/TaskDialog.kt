/*
 * Shows a task list dialog with two tabs, daily and growth, both backed by one TaskListAdapter.
 * The constructor wires the close button and both tab headers, then loads
 * BonusMissionManager.enabledGames as the daily data. It installs one item listener that branches
 * on the item's runtime type. Tab clicks restyle both headers, swap the adapter's data and redraw
 * it, and selectedId makes a click on the active tab do nothing. A successful reward claim flies
 * coins toward destination and then redraws the list. A DailyTaskState in stage 1 closes the
 * dialog and passes its activityType to onTaskSelected.
 */
package com.poc.idiomx.func.main.reward

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.game.DailyTaskState
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.mission.BonusMission
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

/**
 * destination is read as an x/y pair at indices 0 and 1, the end point of the coin animation,
 * paired with a start point from UiUtils.getWindowCenter.
 */
class TaskDialog(
        val fragment: BaseFragment,
        private val destination: IntArray
) :
    BaseDialog<TaskDialog>(fragment.requireActivity(), "TaskDlg") {
    
    /**
     * Holds the view id of the active tab header; it is set in init to the daily header, so
     * clicking that header right after opening does nothing.
     */
    private var selectedId = 0
    private val adapter = TaskListAdapter(fragment.requireContext())
    
    /**
     * Gets the activityType of a DailyTaskState clicked in stage 1, after the dialog is already
     * dismissed; if left null, that click only closes the dialog.
     */
    var onTaskSelected: ((String) -> Unit)? = null
    
    override fun getContentLayoutId() = com.dorrofen.shenbi.R.layout.dlg_task
    
    init {
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener{ onCloseClicked(it) }
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task).setOnClickListener {
            onDailyTaskClicked(
                it
            )
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task).setOnClickListener {
            onGrowthTaskClicked(
                it
            )
        }
        
        val layoutManager = LinearLayoutManager(fragment.requireContext())
        contentView.findViewById<RecyclerView>(R.id.rv_task).layoutManager = layoutManager
        // Marks the daily tab as active to match the data loaded next, so onDailyTaskClicked
        // returns early until the growth tab has been picked.
        selectedId = contentView.findViewById<StrokeTextView>(R.id.stv_daily_task).id
        
        adapter.setDailyTasks(BonusMissionManager.enabledGames)
        // Items arrive as Any; only BonusMission and DailyTaskState are handled, and any other
        // item plays the click sound and nothing more.
        adapter.listener = { task: Any, view: View ->
            SoundManager.playSounds(intArrayOf(com.dorrofen.shenbi.R.raw.button_clicked))
            
            when (task) {
                is BonusMission -> {
                    // Status 1 tries to start a quiz, status 2 claims the reward, and any other
                    // status only plays the click sound.
                    if (task.status == 1) {
                        if (PenInkMgr.getInstance().hasInk()) {
                            // Navigation happens only while stages remain, e.g. currentStageId 120
                            // with totalStageCount 120 takes the else branch.
                            if (StageManager.currentStageId < StageManager
                                    .totalStageCount) {
                                dismiss()
                                fragment.navigateTo(com.dorrofen.shenbi.R.id.action_to_idiom_quiz)
    
                                Seq103Statistic.uploadData(obj = "2",
                                    optionCode = "task_list_click", entrance = "2")
                                Seq103Statistic.uploadData(
                                    optionCode = "game_begin_click", entrance = "3")
                                
                            } else {
                                // With no stages left, a toast appears only if an update is
                                // pending and the stored stage data version is below the plugin
                                // version for the current stage directory; the defaults 0 and 2
                                // make a missing record show it. Otherwise the click has no
                                // visible effect.
                                if (StageManager.pendingUpdate) {
                                    val stageDirName = VersionController.stageDirName
                                    if (AppStorage.preferenceStore.get<Int>(
                                            "KEY_STAGE_DATA_VERSION",
                                            0
                                        )
                                        < AppStorage.preferenceStore.get<Int>(
                                            "KEY_PLUGIN_VERSION_" + stageDirName,
                                            2
                                        )) {
                                        UiUtils.showToast(com.dorrofen.shenbi.R.string.game_init_data_tip)
                                    }
                                }
                            }
                        } else {
                            UiUtils.showToast(activity.getString(com.dorrofen.shenbi.R.string.no_pen_ink))
                        }
                    } else if (task.status == 2) {
                        // The statistic and the animation run only when the claim callback reports
                        // success, so a failed claim leaves the list as it was.
                        task.claimReward { succeeded ->
                            if (succeeded) {
                                Seq103Statistic.uploadData(obj = "1",
                                    optionCode = "task_list_click", entrance = "2")
                                playRewardAnimation(view)
                            }
                        }
                    }
                }
                
                is DailyTaskState -> {
                    // Stage 1 hands the task to the caller, stage 2 claims its reward, and any
                    // other result is ignored. Entrance "1" here versus "2" for bonus missions
                    // tells the two sources apart in the statistic.
                    when (task.evaluateStage()) {
                        1 -> {
                            dismiss()
                            onTaskSelected?.invoke(task.activityType)
                        }
                        
                        2 -> {
                            task.claimReward { succeeded, _ ->
                                if (succeeded) {
                                    Seq103Statistic.uploadData(obj = "1",
                                        optionCode = "task_list_click", entrance = "1")
                                    playRewardAnimation(view)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Attached after the data and listener are set, so the first layout already has the daily
        // rows and working clicks.
        contentView.findViewById<RecyclerView>(R.id.rv_task).adapter = adapter
    }
    
    // Flies coins from the clicked item to the destination and refreshes the list afterwards
    private fun playRewardAnimation(source: View) {
        // The parameter is shadowed by the view's window centre point, which becomes the start of
        // the coin flight.
        val source = UiUtils.getWindowCenter(source)
        // The list is redrawn only when the callback reports remaining equal to total, which is
        // when a claimed row picks up its new state.
        GlobalAnimationLayer.startSpawn(
            0, 12,
            source[0], source[1], destination[0], destination[1]
        ) { remaining, total ->
            if (remaining == total) {
                adapter.notifyDataSetChanged()
            }
        }
    }
    
    private fun onCloseClicked(view: View) = dismiss()
    
    private fun onDailyTaskClicked(v: View) {
        // Clicking the active tab is a no-op, so the data is not reloaded or the headers restyled
        // twice.
        if (selectedId == v.getId()) return
        selectedId = v.id
        
        // Highlights the selected header and flattens the other with zero stroke, a transparent
        // stroke colour and no background; onGrowthTaskClicked repeats these steps with the roles
        // swapped, so any style change must be made in both.
        contentView.findViewById<RecyclerView>(R.id.rv_task)
            .background = fragment.resources.getDrawable(com.dorrofen.shenbi.R.drawable.shape_bg_task_list_right_radiuis)
        
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setTextColor(Color.parseColor("#FEF6E0"))
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setStrokeSize(fragment.resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_8dp))
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setStrokeColor("#724538")
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .background = fragment.resources.getDrawable(com.dorrofen.shenbi.R.drawable.shape_radiu15_ecbb89_top)
        
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setTextColor(Color.parseColor("#E1906C"))
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setStrokeSize(0)
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setStrokeColor("#00FFFFFF")
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setBackground(null)
        // Data is fetched afresh on every switch, so progress made while the other tab was shown
        // appears here.
        adapter.setDailyTasks(BonusMissionManager.enabledGames)
        adapter.notifyDataSetChanged()
    }
    
    private fun onGrowthTaskClicked(v: View) {
        if (selectedId == v.getId()) return
        selectedId = v.id;
        
        contentView.findViewById<RecyclerView>(R.id.rv_task)
            .background = fragment.resources.getDrawable(com.dorrofen.shenbi.R.drawable.shape_bg_task_list_left_radius)
        
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setTextColor(Color.parseColor("#FEF6E0"))
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setStrokeSize(fragment.resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_8dp))
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .setStrokeColor("#724538")
        contentView.findViewById<StrokeTextView>(R.id.stv_growth_task)
            .background = fragment.resources.getDrawable(com.dorrofen.shenbi.R.drawable.shape_radiu15_ecbb89_top)
        
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setTextColor(Color.parseColor("#E1906C"))
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setStrokeSize(0)
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setStrokeColor("#00FFFFFF")
        contentView.findViewById<StrokeTextView>(R.id.stv_daily_task)
            .setBackground(null)
        // The growth tab lists the missions that BonusMissionManager sorts under "grow".
        adapter.setGrowTasks(BonusMissionManager.getSortedMissions("grow"))
        adapter.notifyDataSetChanged()
    }
}
