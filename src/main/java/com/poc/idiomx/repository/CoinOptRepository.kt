/*
 * Keeps the app's coin orders in two places: remote calls go through CoinApi, and local order rows
 * go through the coin order DAO. Each network method runs its call inside executeHttp and turns
 * the ApiResponse into a plain value, or into a NetworkException that carries the server's
 * errorCode and errorMsg when they exist. The DAO methods do no network work, so callers decide
 * when a stored order is also sent to the server.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.api.CoinApi
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CoinInfo
import com.poc.idiomx.net.bean.CoinInfoRequestBean
import com.poc.idiomx.net.bean.CoinOptRequestBean
import com.poc.idiomx.net.bean.CoinOrderRequestBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.CoinOrderBean

class CoinOptRepository : BaseRepository() {

    /**
     * Both the API client and the DAO are taken when the repository is constructed, so creating
     * one needs AppDatabase.instance to be usable.
     */
    private val api = CoinApi.getInstance()
    private val coinOrderDao = AppDatabase.instance.coinOrderDao()

    /**
     * When the caller passes no bean, a freshly constructed CoinInfoRequestBean is used for each
     * call.
     */
    suspend fun fetchCoinInfoList(bean: CoinInfoRequestBean = CoinInfoRequestBean()): List<CoinInfo> {
        val response = executeHttp {
            api.queryCoinInfo(bean)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                // a successful response without a coin list is reported with code -2
                response.data!!.coinInfoList ?: throw NetworkException(-2, response.errorMsg, response.error)
            }
            is ApiFailedResponse -> throw NetworkException(response.errorCode, response.errorMsg, response.error)
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(error = response.error)
            }
        }
    }

    /**
     * Only optType, coinCode, optCoin and desc are copied from the stored order, so no other field
     * of CoinOrderBean reaches the server.
     */
    suspend fun makeOrderByNetwork(bean: CoinOrderBean) : String {
        val c = CoinOrderRequestBean()
        c.optType = bean.optType
        c.coinCode = bean.coinCode
        c.optCoin = bean.optCoin
        c.desc = bean.desc
        val response = executeHttp {
            api.postCoinOrder(c)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                // A success whose data is null throws a NullPointerException here rather than a
                // NetworkException.
                response.data!!
            }
            is ApiFailedResponse -> throw NetworkException(response.errorCode, response.errorMsg, response.error)
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(error = response.error)
            }
        }
    }

    suspend fun operateOrderByNetwork(orderId: String) : Boolean {
        val c = CoinOptRequestBean()
        c.orderId = orderId
        val response = executeHttp {
            api.postCoinOpt(c)
        }

        // Both a success and an empty response count as done, so the method returns true or throws
        // and never returns false.
        return when (response) {
            is ApiSuccessResponse -> true
            is ApiEmptyResponse -> true
            is ApiFailedResponse -> throw NetworkException(response.errorCode, response.errorMsg, response.error)
            else -> {
                response.error?.printStackTrace()
                throw NetworkException(error = response.error)
            }
        }
    }

    fun addCoinOrder(order: CoinOrderBean) {
        coinOrderDao.addCoinOrder(order)
    }

    fun updateCoinOrder(order: CoinOrderBean) {
        coinOrderDao.updateCoinOrder(order)
    }

    fun removeCoinOrder(order: CoinOrderBean) {
        coinOrderDao.removeCoinOrder(order)
    }

    /**
     * Returns whatever loadCoinOrders yields for this user, with no network call.
     */
    fun getCoinOrders(userId: String) = coinOrderDao.loadCoinOrders(userId)
}
