/*
 * Shows the user's cash balance and opens the cash withdrawal dialog when tapped. The layout is
 * inflated and the click listener set during construction. The host fragment and page flag arrive
 * later through bind, which also starts observing the shared user data. The click handler uses
 * those fields, so bind must run before the first tap.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R.id
import com.poc.idiomx.func.main.reward.CashWithdrawDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

/**
 * 现金
 */
class RedEnvelopesCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    private lateinit var userViewModel: UserViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_redenvelopes, this, true)
        bindRootClick()
    }

    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
        bindUserViewModel()
    }

    fun bindUserViewModel() {
        val factory = AppViewModelProvider.getInstance()
        userViewModel = factory[UserViewModel::class.java]

        // Observes cashInfoData of each emitted user value, both tied to the fragment's view
        // lifecycle. The stored coin count is divided by 100 for display, so 250 shows as 2.5.
        userViewModel.userData.observe(fragment.viewLifecycleOwner) { userBean ->
            userBean?.cashInfoData?.observe(fragment.viewLifecycleOwner) { data ->
                findViewById<StrokeTextView>(R.id.tv_red_envelopes).text = (data.existingCoin / 100f).toString()
            }
        }
    }

    fun bindRootClick() {
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))

            // Entrance 1 marks a tap from the main page and 2 a tap from any other page.
            if (isMain) {
                Seq103Statistic.uploadData(optionCode = "prop_red_packet", entrance = "1")
            } else {
                Seq103Statistic.uploadData(optionCode = "prop_red_packet", entrance = "2")
            }
            CashWithdrawDialog(fragment).show()
        }
    }
}
