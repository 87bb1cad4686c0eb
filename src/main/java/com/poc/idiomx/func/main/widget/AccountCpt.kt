/*
 * Shows the account portrait, and a click anywhere on it plays the click sound, reports
 * "user_page" and opens UserProfileDialog for the bound fragment.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.starter.image.ImageLoader
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.func.main.reward.UserProfileDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic

class AccountCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.cpt_account, this, true)
        bindClick()
    }

    override fun bind(fragment: BaseFragment, isMain: Boolean) {
        this.isMain = isMain
        this.fragment = fragment
    }

    fun bindClick() {
        // This is called from init, before the widget is attached, so rootView resolves to this
        // widget itself.
        this.rootView.setOnClickListener { onUserClick(it) }
    }

    private fun onUserClick(view: View) {
        SoundManager.playSounds(intArrayOf(com.dorrofen.shenbi.R.raw.button_clicked))

        Seq103Statistic.uploadData(optionCode = "user_page")
        // If bind has not been called, reading the lateinit fragment here throws, and the same
        // happens in setPortrait.
        UserProfileDialog(fragment).show()
    }

    fun setPortrait(portrait: String) {
        ImageLoader.with(fragment.requireContext()).load(
            findViewById<ImageView>(R.id.iv_tourist_portrait),
            null,
            portrait,
            null,
            null
        )
    }
}
