/*
 * Shows the task entry; each tap plays the click sound, uploads task_click and opens TaskDialog at
 * the window center of the coin view. The coin view comes only through attach, which must run
 * before the first tap.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.main.reward.TaskDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic

/**
 * 任务
 */
class TaskCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    private lateinit var coinView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_task, this, true)
        bindRootClick()
    }

    /**
     * 外部回调
     */
    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
    }

    fun attach(fragment: BaseFragment, coinView: ImageView) {
        this.coinView = coinView
        bind(fragment)
    }

    /**
     * Copied into each new dialog when it opens, so a listener set after a dialog is shown reaches
     * only later dialogs. It receives the chosen reward id.
     */
    var onDailyItemClickListener: ((rewardId: String) -> Unit)? = null

    fun bindRootClick() {
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            Seq103Statistic.uploadData(optionCode = "task_click")

            val dialog = TaskDialog(fragment, UiUtils.getWindowCenter(coinView))
            dialog.onTaskSelected = onDailyItemClickListener
            dialog.show()
        }
    }
}
