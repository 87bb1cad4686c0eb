/*
 * Shows the settings entry; each tap plays the click sound, uploads setup_show and opens
 * SettingDialog for the bound fragment. bind only stores the fragment and page flag, and it must
 * have run before the first tap because the dialog is built from that fragment.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.func.main.reward.SettingDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic

/**
 * 设置
 */
class SettingCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_setting, this, true)
        bindRootClick()
    }

    /**
     * 外部回调
     */
    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
    }

    fun bindRootClick() {
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            Seq103Statistic.uploadData(optionCode = "setup_show")
            val dialog = SettingDialog(
                fragment
            )
            dialog.show()
        }
    }
}
