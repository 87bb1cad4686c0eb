/*
 * Drives the withdrawal screen. It loads cash-out rules and coin data, checks whether a withdrawal
 * is allowed, and submits withdrawals, reporting every step through withdrawState. Each operation
 * has a tag: 1 for refresh, 2 for the check and 3 for the withdrawal. It posts a ValuePayload with
 * that tag when it starts, then an ObjectPayload on success or a CodedPayload with an error code
 * and message on failure. The rule bean in cashOutRuleLiveData is shared state: refreshData or
 * initWithdrawList loads it, requestWechatWithdraw edits it in place and findCashOutRule reads it.
 * Work runs in GlobalScope, so clearing this ViewModel does not cancel it.
 */
package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.starter.Logger
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.AdValueConfig
import com.poc.idiomx.ad.UserValueManager
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.CheckWithdrawRequestBean
import com.poc.idiomx.net.bean.CheckWithdrawResponseBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.WithdrawRepository
import com.poc.idiomx.setValueOnMainThread
import com.poc.idiomx.event.Event
import com.poc.idiomx.event.Payload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class WithdrawViewModel(private val userDataLiveData: MutableLiveData<UserBean?>) : ViewModel() {
    private val withdrawRepository = WithdrawRepository()
    val withdrawState = MutableLiveData<Event<Payload>>()
    val cashOutRuleLiveData = MutableLiveData<CashOutRuleResponseBean>()

    /**
     * Set as soon as requestWithdraw returns, even if a later step in requestWechatWithdraw fails;
     * it stays null until a withdrawal request first returns.
     */
    private var valueCrowd: String? = null
    fun getValueCrowd(): String? {
        return valueCrowd
    }

    // Resolves the withdrawal filter id for the user's value crowd at the given level
    private suspend fun getFilterId(withdrawId: Int): Int? {
        // The cast throws if config 1171 is not an AdValueConfig. In requestWechatWithdraw that
        // ends up as a CodedPayload tagged 3.
        val adValueConfig = ABTestManager.getConfigBean(1171) as AdValueConfig
        val crowdKey =
            UserValueManager.getCrowd(withdrawId)
        Logger.log(
            "UserValueManager",
            "提现关卡" + withdrawId + " 价值人群 " + crowdKey +
                    " 过滤id " + adValueConfig.findWithdrawalNumber(crowdKey)
        )
        return adValueConfig.findWithdrawalNumber(crowdKey)
    }


    /**
     * Returns at once when rules are already loaded and forceUpdate is false, so repeated calls
     * make one request; with forceUpdate true it always refetches. The fetch runs on IO while the
     * caller suspends, and a repository exception reaches the caller because nothing here catches
     * it.
     */
    suspend fun initWithdrawList(forceUpdate: Boolean = false) {
        if (!forceUpdate && cashOutRuleLiveData.value != null) return
        val job = GlobalScope.async(Dispatchers.IO) {
            withdrawRepository.getCashOutRuleList()
        }
        cashOutRuleLiveData.setValueOnMainThread(job.await())
    }

    private val userInfoLiveData = MutableLiveData<UserInfoResponseBean>()

    /**
     * Must be called on the main thread, because the starting ValuePayload(1) is set with
     * LiveData.setValue directly. ObjectPayload(1) is sent only after both jobs below finish.
     */
    fun refreshData() {
        withdrawState.setValue(
            Event(
                Payload.ValuePayload(
                    1
                )
            )
        )
        // Both jobs start before either is awaited, so they run at the same time. A failure from
        // either is rethrown at its await and reported as a CodedPayload tagged 1.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val coinJob = GlobalScope.async(Dispatchers.IO) {
                    // Pending orders are processed first, so loadCoinInfoList starts only after
                    // they are done.
                    if (optViewModel.hasPendingOrders()) {
                        optViewModel.processAllPendingOrders()
                    }
                    optViewModel.loadCoinInfoList()
                }
                val withDrawRuleJob = GlobalScope.async(Dispatchers.IO) {
                    // Rules are fetched only when none are loaded yet; a loaded list is kept as it
                    // is, unlike initWithdrawList with forceUpdate true.
                    if (cashOutRuleLiveData.value == null) {
                        val cashOutRule = withdrawRepository.getCashOutRuleList()
                        cashOutRuleLiveData.setValueOnMainThread(cashOutRule)
                    }
                }
                coinJob.await()
                withDrawRuleJob.await()
                withdrawState.setValueOnMainThread(
                    Event(
                        Payload.ObjectPayload(
                            1
                        )
                    )
                )
            } catch (e: Exception) {
                // A NetworkException keeps its code (-1 when errorCode is null) and its errorMsg;
                // any other exception becomes code -1 with no message.
                if (e is NetworkException) {
                    withdrawState.setValueOnMainThread(
                        Event(
                            Payload.CodedPayload(
                                e.errorCode ?: -1,
                                e.errorMsg,
                                1
                            )
                        )
                    )
                } else withdrawState.setValue(
                    Event(
                        Payload.CodedPayload(
                            -1,
                            null,
                            1
                        )
                    )
                )
            }
        }
    }

    /**
     * Must be called on the main thread for the same setValue reason as refreshData. The request
     * always uses partner 1, and its personLimitFilterId is looked up from ruleDate. A position of
     * 0 clears the quick-withdraw flags; any other position clears the new-user and normal-success
     * flags.
     */
    fun requestWechatWithdraw(withdrawId: Int, ruleId: Int, position: Int, coinCode: String, ruleDate: Int) {
        withdrawState.setValue(
            Event(
                Payload.ValuePayload(
                    3
                )
            )
        )
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val requestBean = WithdrawRequestBean()
                requestBean.cashOutId = withdrawId
                requestBean.coinCode = coinCode
                requestBean.partner = 1
                requestBean.personLimitFilterId = getFilterId(ruleDate)
                valueCrowd =withdrawRepository.requestWithdraw(requestBean)
                // These flag updates need cashOutRuleLiveData to be loaded. A null value throws
                // here, after the server withdrawal has already returned, and is reported as a
                // CodedPayload tagged 3. They change the bean in place without setting a new value,
                // so observers see them only on a later set.
                cashOutRuleLiveData.value!!.isFirstTimeWithdraw = 0
                cashOutRuleLiveData.value!!.isTodayWithdraw = 1
                if (position == 0) {
                    cashOutRuleLiveData.value!!.quickWithdraw = 0
                    cashOutRuleLiveData.value!!.quickWithdrawSuccess = 0
                } else {
                    cashOutRuleLiveData.value!!.newUserExclusive = 0
                    cashOutRuleLiveData.value!!.normalWithdrawSuccess = 0
                }
                // Only the first amount whose cashOutId equals withdrawId gets commonState 0; if
                // withdrawAmounts is null or nothing matches, nothing changes.
                cashOutRuleLiveData.value!!.withdrawAmounts?.firstOrNull { list ->
                    list.cashOutId==withdrawId
                }?.commonState = 0
                // Runs only after the server withdrawal and the local flag edits succeed. If it
                // throws, the withdrawal has already gone through, but the result is still
                // reported as a CodedPayload tagged 3.
                optViewModel.operateCashOut(
                    coinCode,
                    ruleId,
                    "提现"
                )
                // A withdrawStatus of 0 becomes 3; any other status is left unchanged.
                if (cashOutRuleLiveData.value!!.withdrawStatus == 0) cashOutRuleLiveData.value!!.withdrawStatus =
                    3
                withdrawState.setValue(
                    Event(
                        Payload.ObjectPayload(
                            3
                        )
                    )
                )
            } catch (e: Exception) {
                if (e is NetworkException) {
                    // The network message is followed by the withdraw_try_again string resource
                    // before it is reported.
                    withdrawState.setValue(
                        Event(
                            Payload.CodedPayload(
                                e.errorCode ?: -1,
                                e.errorMsg + AppHolder.getContext().getString(R.string.withdraw_try_again),
                                3
                            )
                        )
                    )
                } else withdrawState.setValue(
                    Event(
                        Payload.CodedPayload(
                            -1,
                            null,
                            3
                        )
                    )
                )
            }
        }
    }

    /**
     * Returns the first rule with commonState 6, coinCode "coin" and limitBreakTimes equal to
     * cashOutId, so the argument is compared with limitBreakTimes, not with the rule's own
     * cashOutId. Example: given rules (state 6, coin, limitBreakTimes 5) and (state 0, coin,
     * limitBreakTimes 5), findCashOutRule(5) returns the first. It returns null when rules are not
     * loaded or nothing matches.
     */
    fun findCashOutRule(cashOutId: Int): CashOutRuleBean? {
        val cashOutRuleList = cashOutRuleLiveData.value?.withdrawAmounts?.filter { cashout ->
            cashout.commonState==6&&cashout.coinCode=="coin"&&cashout.limitBreakTimes==cashOutId
        }
        return if (cashOutRuleList.isNullOrEmpty()) null else cashOutRuleList[0]
    }

    val checkWithdrawLiveData = MutableLiveData<Event<CheckWithdrawResponseBean>>()

    /**
     * Must be called on the main thread, as the starting ValuePayload(2) uses setValue. code
     * defaults to "coin" and partner to 1.
     */
    fun checkWithdraw(withdrawId: Int, code: String? = "coin", partner: Int = 1) {
        withdrawState.setValue(
            Event(
                Payload.ValuePayload(
                    2
                )
            )
        )
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val requestBean =
                    CheckWithdrawRequestBean()
                requestBean.cashOutId = withdrawId
                requestBean.coinCode =code
                requestBean.partner = partner
                val result: CheckWithdrawResponseBean =
                    withdrawRepository.checkWithdraw(requestBean)
                // The response is handed to checkWithdrawLiveData before the success state
                // ObjectPayload(2) is set.
                checkWithdrawLiveData.setValueOnMainThread(Event(result))
                withdrawState.setValue(
                    Event(
                        Payload.ObjectPayload(
                            2
                        )
                    )
                )
            } catch (e: Exception) {
                // This branch reports e.message, whereas the withdrawal branch reports errorMsg
                // plus a retry hint.
                if (e is NetworkException) {
                    withdrawState.setValue(
                        Event(
                            Payload.CodedPayload(
                                e.errorCode ?: -1,
                                e.message,
                                2
                            )
                        )
                    )
                } else {
                    withdrawState.setValue(
                        Event(
                            Payload.CodedPayload(
                                -1,
                                null,
                                2
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Obtained lazily on first use from AppViewModelProvider.getInstance(); refreshData and
     * requestWechatWithdraw both use it for coin orders, coin lists and cash-out operations.
     */
    protected val optViewModel: CoinOptViewModel by lazy {
        AppViewModelProvider.getInstance().get(
            CoinOptViewModel::class.java
        )
    }

    private val idiomViewModel: IdiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(
            IdiomViewModel::class.java
        )
    }

    companion object
}
