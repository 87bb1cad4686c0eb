/*
 * Withdrawal dialog for the cash-out rule at a given index. onCreate loads the rule from
 * withdrawViewModel and the turntable entry from idiomViewModel, closing the dialog if either is
 * missing, and the overridden getters hand these values to CashOutDialog. The withdraw button
 * calls submitWithdraw only when the user's coin balance covers the rule's amount; otherwise it
 * shows a toast with the shortfall. showLoading and hideLoading toggle an overlay and whether a
 * touch can dismiss the dialog.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.formatCoin
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.showToast
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.UserViewModel

/**
 * The same index selects both the cash-out rule and the turntable entry.
 */
class WechatWithdrawDialog(val fragment: BaseFragment, private val index: Int) :
    CashOutDialog<WechatWithdrawDialog>(fragment, "WechatWithdrawDlg") {

    private var turntableInfo: IdiomTurntableInfo? = null
    private var cashOutRule: CashOutRuleBean? = null
    private val optViewModel by lazy {
        AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)
    }
    protected val userViewModel3 by lazy {
        AppViewModelProvider.getInstance().get(UserViewModel::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        cashOutRule = withdrawViewModel.findCashOutRule(index)

        turntableInfo = idiomViewModel.getTurntableInfo(index)
        // Returning before the click listeners are attached is what makes the later cashOutRule!!
        // safe to reach.
        if (cashOutRule == null || turntableInfo == null) {
            dismiss()
            return
        }

        contentView.findViewById<StrokeTextView>(R.id.tv_balance).text =
            cashOutRule!!.coinAmount.formatCoin()
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
        contentView.findViewById<StrokeTextView>(R.id.tv_withdraw).setOnClickListener {
            onWithdrawClick(it)
        }
    }

    /**
     * Both getters return null until onCreate has run.
     */
    override fun getCashOutRule(): CashOutRuleBean? {
        return cashOutRule
    }

    override fun getTurntableInfo(): IdiomTurntableInfo? {
        return turntableInfo
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_wechat_withdraw
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onWithdrawClick(view: View) {
        Seq103Statistic.uploadData(optionCode = "cash_button")
        val coinAmount = cashOutRule!!.coinAmount
        val userBean = userViewModel3.userData.value
        // A missing user, coin data or coin value counts as a balance of 0.
        val balance = userBean?.coinInfoData?.value?.existingCoin ?: 0

        // With coinAmount 3000 and balance 1200, the toast shows 1800 formatted; a balance equal
        // to the amount goes on to submitWithdraw.
        if (balance < coinAmount) {
            val result = fragment.getString(com.dorrofen.shenbi.R.string.withdraw_keep_earn,
                (coinAmount - balance).formatCoin())

            showToast(result)
            return
        }

        submitWithdraw()
    }


    override fun showLoading() {
        contentView.findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
        // Touch dismissal stays disabled while the loading overlay is visible, until hideLoading
        // enables it again.
        setDismissOnTouch(false)
    }

    override fun hideLoading() {
        contentView.findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        setDismissOnTouch(true)
    }
}
