/*
 * Combines local cash-order storage through the database DAO with four remote withdrawal calls on
 * the QuizApi instance. The DAO methods are plain pass-throughs, not suspend functions. Each
 * network method suspends inside executeHttp and maps the result the same way. Success yields its
 * data. A failed response becomes a NetworkException carrying its code and message. Any other
 * result prints its error and throws.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CashOutOrderRequestBean
import com.poc.idiomx.net.bean.CashOutRuleRequestBean
import com.poc.idiomx.net.bean.CheckWithdrawRequestBean
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.CashOrderBean
import com.poc.idiomx.api.QuizApi

class WithdrawRepository : BaseRepository() {
    private val withdrawApi = QuizApi.getInstance()
    private val cashOrderDao = AppDatabase.instance.cashOrderDao()

    /**
     * These DAO wrappers add no filtering or threading, so the caller decides which thread runs
     * them.
     */
    fun getUnuploadedCashOrders() = cashOrderDao.queryOrderNotUploaded()

    fun getCashOrderByIndex(index: Int) = cashOrderDao.queryOrderByIndex(index)

    fun addCashOrder(order: CashOrderBean) {
        cashOrderDao.addCashOrder(order)
    }

    /**
     * Updates go through the DAO's updateCoinOrder, the only DAO write here besides addCashOrder.
     */
    fun updateCashOrder(order: CashOrderBean) {
        cashOrderDao.updateCoinOrder(order)
    }

    /**
     * Sends an empty CashOutOrderRequestBean. data!! throws NullPointerException if a success
     * carries no data.
     */
    suspend fun requestCashOutOrder() = when (val response = executeHttp {
        CashOutOrderRequestBean()
            .let { withdrawApi.createCashOutOrder(it) }
    }) {
        is ApiSuccessResponse -> response.data!!
        is ApiFailedResponse -> throw NetworkException(
            response.errorCode,
            response.errorMsg,
            response.error
        )
        else -> {
            response.error?.printStackTrace()
            throw NetworkException(error = response.error)
        }
    }

    suspend fun requestWithdraw(request: WithdrawRequestBean) = when (val response = executeHttp {
        withdrawApi.withdraw(request)
    }) {
        is ApiSuccessResponse -> response.data!!
        is ApiFailedResponse -> throw NetworkException(
            response.errorCode,
            response.errorMsg,
            response.error
        )
        else -> {
            response.error?.printStackTrace()
            throw NetworkException(error = response.error)
        }
    }

    /**
     * The default argument lets callers fetch rules without building a request, and a fresh bean
     * is made on each call.
     */
    suspend fun getCashOutRuleList(request: CashOutRuleRequestBean = CashOutRuleRequestBean()) = when (val response = executeHttp {
        withdrawApi.getCashOutRule(request)
    }) {
        is ApiSuccessResponse -> response.data!!
        is ApiFailedResponse -> throw NetworkException(
            response.errorCode,
            response.errorMsg,
            response.error
        )
        else -> {
            response.error?.printStackTrace()
            throw NetworkException(error = response.error)
        }
    }

    /**
     * As with the other calls, a failed check surfaces as a thrown NetworkException rather than a
     * returned flag.
     */
    suspend fun checkWithdraw(request: CheckWithdrawRequestBean) = when (val response = executeHttp {
        withdrawApi.checkWithdraw(request)
    }) {
        is ApiSuccessResponse -> response.data!!
        is ApiFailedResponse -> throw NetworkException(
            response.errorCode,
            response.errorMsg,
            response.error
        )
        else -> {
            response.error?.printStackTrace()
            throw NetworkException(error = response.error)
        }
    }
}
