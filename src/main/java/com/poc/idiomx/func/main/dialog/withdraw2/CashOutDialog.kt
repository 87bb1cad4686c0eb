/*
 * Runs a withdrawal dialog by reacting to payload events from the withdraw and user view models.
 * Subclasses supply the loading views, the turntable entry and the cash-out rule. A subclass calls
 * submitWithdraw, which starts WeChat login when there is no open id and otherwise requests the
 * withdrawal. On the user side, an object payload tagged 16 starts a withdrawal check, and a check
 * status of 0 sends the WeChat withdrawal request. On the withdraw side, stage 3 records the
 * prize, dismisses the dialog and uploads the order; value payloads show loading, while object and
 * coded payloads hide it.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.widget.Toast
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.viewmodel.WithdrawViewModel
import com.poc.idiomx.event.Payload

/**
 * The fragment is used only to reach its activity through requireActivity, so it must be attached
 * when the dialog is constructed.
 */
abstract class CashOutDialog<T>(fragment:BaseFragment,tag:String) : BaseDialog<T>(fragment.requireActivity(), tag) {

    /**
     * Looked up lazily from the provider returned by AppViewModelProvider.getInstance, on first
     * access in onCreate or submitWithdraw.
     */
    protected val withdrawViewModel:WithdrawViewModel by lazy {
        AppViewModelProvider.getInstance().get(WithdrawViewModel::class.java)
    }
    protected val idiomViewModel:IdiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }
    /**
     * Kept private, so subclasses reach user state only through submitWithdraw and the observer
     * below.
     */
    private val userViewModel:UserViewModel by lazy {
        AppViewModelProvider.getInstance().get(UserViewModel::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        // Both observers are registered before refreshData at the end of onCreate, so state
        // emitted by that refresh reaches them; a null from getContentIfNotHandled stops handling.
        withdrawViewModel.withdrawState.observe(this){
            val payload = it.getContentIfNotHandled()?:return@observe
            when(payload){
                is Payload.ValuePayload->{
                    showLoading()
                }
                is Payload.ObjectPayload->{
                    hideLoading()
                    // The data value is a stage code: 1 only stops loading, 2 means a withdrawal
                    // check result is ready, and 3 means the withdrawal succeeded.
                    when(payload.data){
                        1->{
                            hideLoading()
                        }
                        2->{
                            // The check result is read from a separate live data, not from this
                            // payload; a null value or a null event content ends handling.
                            val payloadEvent = withdrawViewModel.checkWithdrawLiveData.value
                            if(payloadEvent==null){
                                hideLoading()
                                return@observe
                            }
                            val checkWithdrawResponseBean = payloadEvent.getContentIfNotHandled()
                            checkWithdrawResponseBean?:return@observe
                            // Only status 0 goes on to the real request, which is the same call
                            // that submitWithdraw makes; getCashOutRule and its coinCode must be
                            // non-null at this point.
                            if(checkWithdrawResponseBean.status == 0){
                                val cashOutRule= getCashOutRule()!!
                                withdrawViewModel.requestWechatWithdraw(
                                    cashOutRule.cashOutId,
                                    cashOutRule.coinAmount,
                                    cashOutRule.withdrawType,
                                    cashOutRule.coinCode!!,
                                    cashOutRule.limitBreakTimes
                                )
                                return@observe
                            }
                            // Statuses 1 to 4 each have their own message, and any other non-zero
                            // status shows the generic withdrawal error.
                            when(checkWithdrawResponseBean.status){
                                1->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.withdraw_error1)
                                }
                                2->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.withdraw_error2)
                                }
                                3->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.withdraw_error3)
                                }
                                4->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.withdraw_error4)
                                }
                                else->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.withdraw_error)
                                }
                            }
                        }
                        3->{
                            // Both subclass hooks must return values on success, because the prize
                            // and order steps below need them.
                            val turntableInfo = getTurntableInfo()!!
                            val cashOutRule = getCashOutRule()!!
                            idiomViewModel.markCommonActivity(turntableInfo){
                                //标记 活动数据
                            }
                            // The prize is moved and the dialog dismissed before the statistic,
                            // the toast and the order upload run.
                            idiomViewModel.movePrizeInfo(turntableInfo.level)
                            dismiss()

                            // The label counts from one, so a turntable entry with index 0 is
                            // logged as cash_success_1.
                            Seq103Statistic.uploadData(optionCode = "cash_success_${turntableInfo.index+1}")

                            UiUtils.showToastWithDuration(com.dorrofen.shenbi.R.string.withdraw_success,Toast.LENGTH_LONG)
                            // The crowd value from the withdraw view model must be non-null for
                            // the order upload.
                            val crowdValue = withdrawViewModel.getValueCrowd()!!
                            CashWithdrawHelper.uploadCashOrder(cashOutRule,turntableInfo,crowdValue)
                        }
                    }
                }
                is Payload.CodedPayload->{
                    hideLoading()

                    //没网络
                    val networkErrorMsg = activity.getString(com.dorrofen.shenbi.R.string.network_wrong)
                    // Data 1 and unknown codes show the network message; 2 and 3 are logged as
                    // cash_fail with an entrance equal to the data and the response code, and show
                    // the server message if there is one.
                    when(payload.data){
                        1->{
                            UiUtils.showToast(networkErrorMsg)
                        }
                        2->{
                            Seq103Statistic.uploadData(optionCode = "cash_fail",entrance = "2",obj =  payload.code.toString())
                            val message = payload.message
                            UiUtils.showToast(message ?: networkErrorMsg)
                        }
                        3->{
                            Seq103Statistic.uploadData(optionCode = "cash_fail",entrance = "3",obj =  payload.code.toString())
                            val message = payload.message
                            UiUtils.showToast(message ?: networkErrorMsg)
                        }
                        else->{
                            UiUtils.showToast(networkErrorMsg)
                        }
                    }
                }
                else->{}
            }
        }
        // This observer turns user-side results into the check step, so a withdrawal that starts
        // without an open id can carry on once user state reports back.
        userViewModel.uiState.observe(this){
            val payload = it.getContentIfNotHandled()
            payload?:return@observe
            when(payload){
                is Payload.CodedPayload->{
                    hideLoading()
                    val networkErrorMsg = activity.getString(com.dorrofen.shenbi.R.string.network_wrong)
                    // Data 13 and 16 tag which user request failed. Only 13 is logged, with
                    // entrance 1, which sets it apart from the withdraw-side failures logged with
                    // entrances 2 and 3.
                    when(payload.data){
                        13->{

                            Seq103Statistic.uploadData(optionCode = "cash_fail",entrance = "1",obj =  payload.code.toString())
                            // Code 3002 shows the already-bound message, and 3014 refreshes user
                            // info without a toast.
                            when(payload.code){
                                3002->{
                                    UiUtils.showToast(com.dorrofen.shenbi.R.string.wechat_bas_been_bound)
                                }
                                3014->{
                                    userViewModel.refreshUserInfo()
                                }
                                else->{
                                    UiUtils.showToast(payload.message?:networkErrorMsg)
                                }
                            }
                        }
                        16->{
                            UiUtils.showToast(payload.message?:networkErrorMsg)
                        }
                        else->{
                            UiUtils.showToast(payload.message?:networkErrorMsg)
                        }
                    }
                }
                is Payload.ObjectPayload->{
                    hideLoading()
                    // 13 refreshes user info, and 16 starts checkWithdraw with the type "coin"
                    // once the rule and the open id are both present.
                    when(payload.data){
                        13->{
                            userViewModel.refreshUserInfo()
                        }
                        16->{
                            val cashOutRule = getCashOutRule()
                            // A missing rule or a missing WeChat open id shows the network error
                            // and skips the check.
                            if(cashOutRule==null){
                                UiUtils.showToast(com.dorrofen.shenbi.R.string.network_wrong)
                                return@observe
                            }
                            val userInfoBean = userViewModel.userInfo.value!!
                            if(userInfoBean.wxOpenId==null){
                                UiUtils.showToast(com.dorrofen.shenbi.R.string.network_wrong)
                                return@observe
                            }
                            val cashOutRule1 =this.getCashOutRule()!!
                            withdrawViewModel.checkWithdraw(cashOutRule1.cashOutId, "coin")
                        }
                    }
                }
                is Payload.ValuePayload->{
                    showLoading()
                }
                else->{}
            }
        }
        withdrawViewModel.refreshData()
    }


    /**
     * Calls requestWechatWithdraw directly without checkWithdraw, but only when an open id exists;
     * user info must already be loaded, because its value is asserted non-null.
     */
    protected fun submitWithdraw(){
        val userInfoBean = userViewModel.userInfo.value!!
        if(userInfoBean.wxOpenId==null){
            userViewModel.startWeChatLogin(activity)
            return
        }
        val cashOutRule= getCashOutRule()!!
        withdrawViewModel.requestWechatWithdraw(
            cashOutRule.cashOutId,
            cashOutRule.coinAmount,
            cashOutRule.withdrawType,
            cashOutRule.coinCode!!,
            cashOutRule.limitBreakTimes
        )
    }


    /**
     * Called from both observers: every value payload calls showLoading, and object and coded
     * payloads call hideLoading before anything else.
     */
    abstract fun hideLoading()
    abstract fun showLoading()
    /**
     * getTurntableInfo is read only at withdraw stage 3, while getCashOutRule is read before each
     * withdrawal request and check.
     */
    abstract fun getTurntableInfo():IdiomTurntableInfo?
    abstract fun getCashOutRule():CashOutRuleBean?
}
