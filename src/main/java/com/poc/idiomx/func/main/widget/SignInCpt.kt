/*
 * Shows the sign-in entry; a tap plays the click sound and opens SignDialog2 for the bound
 * fragment, with the coin view as its destination. The coin view is lateinit and set only through
 * attach, so attach, not bind alone, must come before the first tap.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.func.main.dialog.sign.SignDialog2
import com.poc.idiomx.sound.SoundManager

/**
 * 签到
 */
class SignInCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    private lateinit var coinView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_sign_in, this, true)
        bindRootClick()
    }

    /**
     * 外部回调
     */
    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
    }

    /**
     * Stores the coin view before delegating to bind, so both are ready for the click handler.
     */
    fun attach(fragment: BaseFragment, coinView: ImageView) {
        this.coinView = coinView
        bind(fragment)
    }

    fun bindRootClick() {
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))

            val dialog = SignDialog2(
                fragment,
                destinationView = coinView,
            )
            dialog.show()
        }
    }
}
