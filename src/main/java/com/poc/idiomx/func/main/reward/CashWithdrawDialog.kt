/*
 * Shows a cash-withdrawal dialog that reads the user's balance once, at construction, from the
 * app-wide UserViewModel. It displays that balance and, below a fixed threshold, a hint with the
 * shortfall. The confirm handler receives the captured balance and threshold, so it does not see
 * later balance changes. Confirming shows one of three toasts: the shortfall, a network error, or
 * the withdraw_error1 message after a delay.
 */
package com.poc.idiomx.func.main.reward

import android.view.View
import com.cs.bd.utils.NetworkUtils
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.cashToMoney
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.runOnMainDelayed
import com.poc.idiomx.showToast
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.viewmodel.WithdrawViewModel

/**
 * requireActivity() throws if the fragment is not attached when the dialog is created.
 */
class CashWithdrawDialog(fragment: BaseFragment) : BaseDialog<CashWithdrawDialog>(fragment.requireActivity(),"CashWithDrawDlg") {

    private val withdrawViewModel :WithdrawViewModel by lazy {
        AppViewModelProvider.getInstance()[WithdrawViewModel::class.java]
    }

    /**
     * Comes from the app-wide provider, so this is the same UserViewModel instance other screens
     * read.
     */
    protected val userViewModel: UserViewModel by lazy {
        AppViewModelProvider.getInstance()[UserViewModel::class.java]
    }

    init{
        // Cash needed before a withdrawal is allowed
        val needCash = 10000
        // A missing user, cash info or coin value counts as 0, so the hint then asks for the full
        // 10000.
        val cashValue = userViewModel.userData.value?.cashInfoData?.value?.existingCoin ?: 0
        contentView.findViewById<SoundImageView>(R.id.btn_cancel).setOnClickListener { onCancelClicked(this,it) }
        contentView.findViewById<StrokeTextView>(R.id.tv_cash_count).text = cashValue.cashToMoney()
        contentView.findViewById<StrokeTextView>(R.id.tv_cash_tip).visibility = View.GONE

        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setText(R.string.withdraw_receive)
        // A balance of exactly 10000 counts as enough. At 2500, the hint shows cashToMoney(7500).
        if(cashValue < needCash){
            contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).apply {
                visibility = View.VISIBLE
                text = activity.getString(R.string.withdraw_keep_earn, (needCash-cashValue).cashToMoney())
            }
        }else{
            contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.GONE
        }
        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener{ onConfirmClicked(cashValue,needCash,this,it) }
    }

    private fun onCancelClicked(dlg: CashWithdrawDialog,view : View){
        dlg.dismiss()
    }
    private  fun onConfirmClicked(cashValue : Int,needCash : Int,dlg : CashWithdrawDialog,view : View){
        // This checks the balance captured in init, not the current one.
        if(cashValue < needCash){
            val text = dlg.activity.getString(R.string.withdraw_keep_earn,(needCash-cashValue).cashToMoney())
            showToast(text)
        }else{
            if(NetworkUtils.isNetworkAvailable(dlg.activity)){
                // The toast appears 1000 ms later, even if the dialog has been dismissed by then.
                runOnMainDelayed(1000) {
                    showToast(R.string.withdraw_error1)
                }
            }else{
                val text = dlg.activity.getString(R.string.network_wrong)
                showToast(text)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.cash_withdraw_dialog
    }

}
