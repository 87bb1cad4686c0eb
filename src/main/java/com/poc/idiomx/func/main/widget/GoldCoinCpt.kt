/*
 * Shows the user's coin balance, and a click opens the coin withdraw dialog. Binding gets
 * UserViewModel from the app-wide provider and observes the user, and each user's coinInfoData
 * LiveData then drives the text, all tied to the fragment's view lifecycle. bindRedEnvelopes has
 * to be used instead of plain bind so that redEnvelopesCpt is set before a click; otherwise
 * reading the lateinit field throws.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.main.dialog.withdraw2.CoinWithdrawDlg2
import com.poc.idiomx.net.bean.CoinInfo
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

class GoldCoinCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {

    private lateinit var userViewModel: UserViewModel

    private lateinit var redEnvelopesCpt: View

    init {
        LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.cpt_goldcoin, this, true)
        bindClick()
    }

    override fun bind(fragment: BaseFragment, isMain: Boolean) {
        this.isMain = isMain
        this.fragment = fragment
        observeUser()
    }

    fun bindRedEnvelopes(fragment: BaseFragment, isMain: Boolean, redEnvelopesView: ImageView) {
        // The field is assigned before bind, so observation starts with both fields already set.
        this.redEnvelopesCpt = redEnvelopesView
        bind(fragment, isMain)
    }

    fun observeUser() {
        userViewModel =
            AppViewModelProvider.getInstance().get(UserViewModel::class.java)

        userViewModel.userData.observe(fragment.viewLifecycleOwner) {
            onUserChanged(it)
        }
    }

    private fun onUserChanged(user: UserBean?) {
        // A null user leaves the text unchanged. A non-null user adds an observer on that user's
        // own coin LiveData.
        user?.coinInfoData?.observe(fragment.viewLifecycleOwner) {
            updateCoinText(it)
        }
    }

    private fun updateCoinText(coinInfo: CoinInfo) {
        findViewById<StrokeTextView>(R.id.stv_gold_coin)!!.setText(coinInfo.existingCoin.toString())
    }

    fun bindClick() {
        this.rootView.setOnClickListener { onCoinClick(it) }
    }

    private fun onCoinClick(view: View) {
        SoundManager.playSounds(intArrayOf(com.dorrofen.shenbi.R.raw.button_clicked))

        // entrance separates clicks from the main screen and from elsewhere, and each click also
        // reports its own "cash_show" event.
        if (isMain) {
            Seq103Statistic.uploadData(optionCode = "prop_gold_coin", entrance = "1")
        } else {
            Seq103Statistic.uploadData(optionCode = "prop_gold_coin", entrance = "2")
        }

        Seq103Statistic.uploadData(optionCode = "cash_show", entrance = "1")

        // The window center of the red-envelope view is passed to the withdraw dialog.
        CoinWithdrawDlg2(fragment, false, UiUtils.getWindowCenter(redEnvelopesCpt))
            .show()
    }
}
