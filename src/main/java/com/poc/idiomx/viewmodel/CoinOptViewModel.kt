/*
 * Keeps a user's coin and cash balances in LiveData and mirrors every balance change into a
 * server-side order through a local order table. Coin info is fetched once into a map keyed by
 * coin code and pushed into the user's coinInfoData and cashInfoData. Cash-in and cash-out first
 * change the cached balance, then store an order row, create the order over the network, operate
 * it and delete the row. All order-table work runs on one single-threaded dispatcher, so those
 * steps never interleave; hasPendingOrders must run before processAllPendingOrders, since it loads
 * the list the latter retries.
 */
package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.starter.Logger
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.net.bean.CoinInfo
import com.poc.idiomx.persistence.db.CoinOrderBean
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.refreshLiveData
import com.poc.idiomx.repository.CoinOptRepository
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.setValueOnMainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class CoinOptViewModel constructor(userDataLiveData: MutableLiveData<UserBean?>) : ViewModel() {

    private val userData = userDataLiveData
    private val orderRepository = CoinOptRepository()
    private val walletRepository = IdiomRepository()
    /**
     * One dedicated thread serializes every order-table and order-network step; pendingOrders is
     * read and written only on it.
     */
    private val orderDispatcher = newSingleThreadContext("coin_order_thread")
    /**
     * Null until the first load, emptied by a reload, so lookups return null in both states.
     */
    private var coinInfoMap: HashMap<String, CoinInfo>? = null
    private var pendingOrders: List<CoinOrderBean>? = null
    /**
     * Set to true after loadCoinInfoList returns, even when it returned early for a missing user,
     * so a later initData(false) does nothing.
     */
    private var initialized = false


    fun getCoinInfo(coinCode: String): CoinInfo? {
        return coinInfoMap?.get(coinCode)
    }

    suspend fun hasPendingOrders(): Boolean {
        return withContext(orderDispatcher) {
            // Throws if no user is set. The fetched list is kept for processAllPendingOrders,
            // which consumes it.
            pendingOrders = orderRepository.getCoinOrders(userData.value!!.userId)
            return@withContext !pendingOrders.isNullOrEmpty()
        }
    }

    suspend fun initData(reload: Boolean) {
        if (reload) {
            initialized = false
            coinInfoMap?.clear()
        }
        if (initialized) {
            return
        }
        loadCoinInfoList()
        initialized = true
    }

    suspend fun loadCoinInfoList() {
        if (userData.value == null) {
            return
        }
        // The fetch runs on Default and await suspends the caller until the map is built; a null
        // coinCode throws, and for a duplicate code the later entry wins.
        val coinInfoMapAsync = GlobalScope.async(Dispatchers.Default) {
            val coinInfoList = orderRepository.fetchCoinInfoList()
            return@async HashMap<String, CoinInfo>().apply {
                for (coinInfo in coinInfoList) {
                    put(coinInfo.coinCode!!, coinInfo)
                }
            }
        }
        coinInfoMap = coinInfoMapAsync.await()

        // Only the "coin" and "cash" entries are published, posted to the main thread because this
        // may run elsewhere.
        getCoinInfo("coin")?.let { coinInfo ->
            userData.value?.coinInfoData?.let { liveData ->
                liveData.setValueOnMainThread(coinInfo)
            }
        }
        getCoinInfo("cash")?.let { coinInfo ->
            userData.value?.cashInfoData?.let { liveData ->
                liveData.setValueOnMainThread(coinInfo)
            }
        }
    }


    fun operateCashIn(coinCode: String, count: Int, desc: String) {
        Logger.log("CashInCoin", "desc = $desc coin = $count")
        val userInfo = userData.value ?: return

        if (count <= 0) {
            return
        }
        // Any code other than "coin" updates the cash balance.
        val coinInfoData = if (coinCode == "coin") {
            userInfo.coinInfoData
        } else {
            userInfo.cashInfoData
        }
        //1.更新本地缓存
        coinInfoData.value?.let {
            it.totalCoin += count
            it.existingCoin += count
            coinInfoData.refreshLiveData()
        }
        GlobalScope.launch(Dispatchers.IO) {
            withContext(orderDispatcher) {
                //2.插入到订单数据库
                val orderBean = CoinOrderBean().apply {
                    optTime = System.currentTimeMillis()
                    userId = userInfo.userId
                    // optType 0 marks cash-in; operateCashOut uses 1.
                    optType = 0
                    this.coinCode = coinCode
                    optCoin = count
                    this.desc = desc
                }
                // The row is saved before any network call, so a failure leaves it for
                // processAllPendingOrders to retry.
                orderRepository.addCoinOrder(orderBean)

                try {
                    //3.创建订单
                    val orderId = orderRepository.makeOrderByNetwork(orderBean)
                    orderBean.orderId = orderId
                    orderRepository.updateCoinOrder(orderBean)
                    //4.操作订单
                    orderRepository.operateOrderByNetwork(orderId)
                    //5.从订单数据库中删除该订单
                    orderRepository.removeCoinOrder(orderBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A non-network exception keeps the row; a network error drops it unless its
                    // code is 3008, which keeps it for a later retry.
                    if (e is NetworkException) {
                        if (e.errorCode == null || e.errorCode != 3008) {
                            orderRepository.removeCoinOrder(orderBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike cash-in, the local change happens inside the IO coroutine, so the balance drops after
     * this returns; count is subtracted as-is, e.g. 100 minus 30 gives 70.
     */
    fun operateCashOut(coinCode: String, count: Int, desc: String) {
        val userInfo = userData.value ?: return
        if (count <= 0) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val coinInfoData = if (coinCode == "coin") {
                userInfo.coinInfoData
            } else {
                userInfo.cashInfoData
            }
            //1.更新本地缓存
            coinInfoData.value?.let {
                it.totalCoin -= count
                it.existingCoin -= count
            }
            // Called even when the LiveData holds no value.
            coinInfoData.refreshLiveData()
            withContext(orderDispatcher) {
                //2.插入到订单数据库
                val orderBean = CoinOrderBean().apply {
                    optTime = System.currentTimeMillis()
                    userId = userInfo.userId
                    optType = 1
                    this.coinCode = coinCode
                    optCoin = count
                    this.desc = desc
                }
                orderRepository.addCoinOrder(orderBean)

                try {
                    //3.创建订单
                    val orderId = orderRepository.makeOrderByNetwork(orderBean)
                    orderBean.orderId = orderId
                    orderRepository.updateCoinOrder(orderBean)
                    //4.操作订单
                    orderRepository.operateOrderByNetwork(orderId)
                    //5.从订单数据库中删除该订单
                    orderRepository.removeCoinOrder(orderBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is NetworkException) {
                        if (e.errorCode == null || e.errorCode != 3008) {
                            orderRepository.removeCoinOrder(orderBean)
                        }
                    }
                }
            }
        }
    }

    suspend fun processAllPendingOrders() {
        withContext(orderDispatcher) {
            // Null means hasPendingOrders was not called or the list was already consumed.
            val iterator = this@CoinOptViewModel.pendingOrders?.iterator()
            if (iterator == null) {
                this@CoinOptViewModel.pendingOrders = null
                return@withContext
            }
            while (iterator.hasNext()) {
                val orderBean = iterator.next()
                // An order saved before it got a server id is created first; on failure it is
                // skipped and stays in the table, except that a 3008 ends the whole pass.
                if (orderBean.orderId == null) {
                    try {
                        orderBean.orderId = orderRepository.makeOrderByNetwork(orderBean)
                        orderRepository.updateCoinOrder(orderBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // As in the operate step below, a 3008 aborts the loop.
                        if (e is NetworkException && e.errorCode == 3008) throw e
                        continue
                    }
                }
                // Skips an order whose id is still null after creation.
                val orderId = orderBean.orderId ?: continue
                try {
                    // Zero or negative amounts are deleted without a network call.
                    if (orderBean.optCoin <= 0) {
                        orderRepository.removeCoinOrder(orderBean)
                        continue
                    }
                    // The row is deleted only when the server reports success; a false result
                    // keeps it.
                    if (orderRepository.operateOrderByNetwork(orderId)) {
                        orderRepository.removeCoinOrder(orderBean)
                    }
                } catch (e: NetworkException) {
                    if (e.errorCode != null && e.errorCode == 3008) {
                        throw e
                    }
                    orderRepository.removeCoinOrder(orderBean)
                }
            }
            this@CoinOptViewModel.pendingOrders = null
        }
    }

    /**
     * Changes only the cached balance, adding to both totals; no order is recorded or sent.
     */
    fun applyCoinChange(coinCode: String, coinToApply: Int) {
        val userInfo = userData.value ?: return
        if (coinToApply <= 0) {
            return
        }
        val coinInfoData = if (coinCode == "coin") {
            userInfo.coinInfoData
        } else {
            userInfo.cashInfoData
        }
        coinInfoData.value?.let {
            it.totalCoin += coinToApply
            it.existingCoin += coinToApply
            coinInfoData.refreshLiveData()
        }
    }

}
