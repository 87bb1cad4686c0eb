/*
 * Records cash-withdrawal orders and reports each one's server-side result once. uploadCashOrder
 * waits, saves a CashOrderBean through the repository, fetches the server order list and posts it
 * to the shared IdiomViewModel's cashOutOrderLiveData. observeOrders subscribes to that LiveData,
 * so each posted list reaches onOrdersLoaded, which runs uploadUnuploadedOrders when the list is
 * non-null. That pass matches the orders returned by getUnuploadedCashOrders to server orders by
 * id, sends a withdraw_result event for each match and saves the local record as uploaded. Stored
 * orders are only reported after observeOrders has been called.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import com.cs.bd.daemon.h.d_2
import com.poc.idiomx.adsdk.ThinkingTracker
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.persistence.db.CashOrderBean
import com.poc.idiomx.repository.WithdrawRepository
import com.poc.idiomx.setValueOnMainThread
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CashWithdrawHelper {

    private val repository = WithdrawRepository()
    /**
     * Lazy, so the provider is resolved on first use; the writer in uploadCashOrder and the
     * observer in observeOrders both use this same LiveData.
     */
    private val viewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }


    // Reports the result of each locally stored order that the server list contains, then marks it uploaded.
    private fun uploadUnuploadedOrders() {
        // Reads the LiveData's current value instead of the observed argument; an empty
        // cashOutOrders list stops here even though onOrdersLoaded only checks for null.
        val cashOutOrderResponseBean = viewModel.cashOutOrderLiveData.value
        if (cashOutOrderResponseBean != null && !cashOutOrderResponseBean.cashOutOrders.isNullOrEmpty()) {
            // Runs on Main so the tracking calls happen there, switching to IO only for repository
            // reads and writes.
            GlobalScope.launch(Dispatchers.Main) {
                val orders = withContext(Dispatchers.IO) {
                    repository.getUnuploadedCashOrders()
                }
                d_2.a(
                    "CashWithdrawHelper",
                    "含有未上传的订单，查询上传 订单详情$cashOutOrderResponseBean 上传信息$orders"
                )
                // A stored order whose cashOrderId matches no withdrawTranId is left untouched and
                // is checked again when the next list is posted.
                orders.forEach { cashOrder ->
                    cashOutOrderResponseBean.cashOutOrders!!.find { order -> cashOrder.cashOrderId == order.withdrawTranId }
                        ?.let { responseOrder ->
                            val params = JSONObject().apply {
                                put("cash_success", "1")
                                put("withdraw_type", cashOrder.withDrawType)
                                put("withdraw_amount", cashOrder.coinAmount)
                                // The stored index is the zero-based turntable index, so index 0
                                // is reported as withdraw number 1.
                                put("withdraw_number", cashOrder.index + 1)
                                put("withdraw_result_number", cashOrder.index + 1)
                                put("withdraw_result", responseOrder.state)
                            }
                            ThinkingTracker.trackEvent(
                                "withdraw_result", params
                            )
                            d_2.a("CashWithdrawHelper", "上传成功，删除订单${cashOrder}")
                            // Setting uploaded and saving it records that this order's result has
                            // been reported.
                            withContext(Dispatchers.IO) {
                                cashOrder.uploaded = true
                                repository.updateCashOrder(cashOrder)
                            }
                        }
                }
            }
        }
    }

    fun observeOrders() {
        // observeForever has no lifecycle owner, so the observer is never removed; each extra call
        // adds another observer that runs the same pass, and the current value is delivered at
        // once if one is set.
        viewModel.cashOutOrderLiveData.observeForever { csOrderResBean ->
            onOrdersLoaded(csOrderResBean)
        }
    }


    private fun onOrdersLoaded(bean: CashOutOrderResponseBean) {
        if (bean.cashOutOrders != null) {
            uploadUnuploadedOrders()
        }
    }


    // Stores the order locally after a 3s delay, then refreshes the server order list.
    fun uploadCashOrder(
        cashOutRuleBean: CashOutRuleBean, turntableInfo: IdiomTurntableInfo, cashOrderId: String,
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            d_2.a("CashWithdrawHelper", "等待3s上传统计:订单号${cashOrderId}")
            // The order is only saved after this delay, so nothing is stored for it if the
            // coroutine ends during the wait.
            delay(3000L)
            try {
                val orderBean = CashOrderBean().apply {
                    this.cashOrderId = cashOrderId
                    this.withDrawType = cashOutRuleBean.withdrawType
                    this.coinAmount = cashOutRuleBean.coinAmount
                    this.index = turntableInfo.index
                }
                withContext(Dispatchers.IO) {
                    repository.addCashOrder(orderBean)
                }
                d_2.a("CashWithdrawHelper", "3s结束，查询订单详情")
                // Any exception from building, saving or this request is caught below; an order
                // saved before a failed request stays stored and is matched when a later list
                // arrives.
                val orderResponseBean = repository.requestCashOutOrder()
                // Posting this value triggers the observer registered by observeOrders, which
                // starts the upload pass.
                viewModel.cashOutOrderLiveData.setValueOnMainThread(orderResponseBean)
            } catch (e: Exception) {
                d_2.a("CashWithdrawHelper", "异常 + ${e.message}")
            }

        }
    }
}
