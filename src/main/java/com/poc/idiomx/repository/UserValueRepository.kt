/*
 * Fetches user value info for a pair of levels through executeHttp and returns the payload, or
 * throws NetworkException on any other outcome.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.UserValueRequestBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.api.UserValueApi

class UserValueRepository : BaseRepository() {
    private val userValueApi = UserValueApi.getInstance()

    suspend fun getUserValueInfo(level: Int, over: Int) =
        when (val response = executeHttp {
            UserValueRequestBean().apply {
                // Levels go out as prefixed strings: level 3 and over 5 become levelX "L3" and
                // levelY "L5".
                levelX = "L" + level
                levelY = "L" + over
            }.let { userValueApi.queryUserValueLevel(it) }
        }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> throw NetworkException(
                response.errorCode,
                response.errorMsg,
                response.error
            )
            else -> {
                // A result that is neither success nor failure prints its error, if any, then
                // throws with only that error.
                response.error?.printStackTrace()
                throw NetworkException(error = response.error)
            }
        }
}
