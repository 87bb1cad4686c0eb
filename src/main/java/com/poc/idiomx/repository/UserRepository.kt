/*
 * Keeps track of the signed-in user by pairing a local user table, reached through UserDao, with
 * HTTP calls made through the inherited executeHttp and httpClient. The current user is whichever
 * row matches the id stored in AppStorage's preference store under "KEY_CURRENT_USER_ID".
 * autoLogin writes that id and the row, and getCurrentUser reads them back. The network methods
 * return a result for success responses and otherwise throw NetworkException, which carries the
 * server's code and message only for an ApiFailedResponse. Only autoLogin moves its database work
 * onto Dispatchers.IO; the other DAO wrappers run on the caller's thread.
 */
package com.poc.idiomx.repository

import android.text.TextUtils
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.RefreshTokenRequestBean
import com.poc.idiomx.net.bean.Token
import com.poc.idiomx.net.bean.UserInfoRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.net.bean.UserRegisterResponseBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.persistence.db.UserDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepository : BaseRepository() {

    companion object {
        private const val ACCOUNT_TYPE_WECHAT = "wechat"
    }

    /**
     * Taken once from AppDatabase.instance when the repository is built, so every method works
     * against the same DAO.
     */
    private val userDao: UserDao = AppDatabase.instance.userDao()

    fun saveUser(user: UserBean) {
        userDao.addUser(user)
    }

    /**
     * 自动登录或注册行为
     * 获取本地数据库中的数据，如果没有，则请求注册接口，并保存返回的用户
     * @param forceRegister 为 true 时跳过本地数据库中的用户，直接请求接口
     * @param request 当前登录用户的信息
     */
    suspend fun autoLogin(
        request: UserRegisterRequestBean, forceRegister: Boolean = false
    ): UserBean {
        // With forceRegister false, a stored user ends the call without any network request; a
        // null lookup falls through to registration.
        if (!forceRegister) {
            val user = withContext(Dispatchers.IO) {
                getCurrentUser()
            }
            if (user != null) {
                return user
            }
        }

        val response = executeHttp(request.needAccessToken()) {
            httpClient.registerUser(request)
        }
        if (response is ApiSuccessResponse) {
            // For the "wechat" account type the id comes from the register response and falls back
            // to "" when the server sends none. For any other type it is request.identityId, which
            // must be non-null here.
            val currentUserId: String =
                if (ACCOUNT_TYPE_WECHAT == request.accountType) (response.data!! as UserRegisterResponseBean).userId ?: "" else request.identityId!!
            // The id is stored before the user row is saved. getCurrentUser looks it up by this
            // key, and an empty id counts as no current user.
            AppStorage.preferenceStore.put("KEY_CURRENT_USER_ID", currentUserId).applyChanges()

            val userId = currentUserId
            val userType = request.accountType
            // A success response must carry a token with both values set, because the !! checks
            // below throw otherwise.
            val accessToken = response.data!!.token!!.accessToken
            val refreshToken = response.data!!.token!!.refreshToken
            // Kept separately from userId: for non-wechat accounts userId is the local identity
            // id, while this is always the server's id, or "" when absent.
            val serverUserId = response.data!!.userId ?: ""

            val user = UserBean()
            user.userId = userId
            user.userType = userType ?: ""
            user.accessToken = accessToken!!
            user.refreshToken = refreshToken!!
            user.serverUserId = serverUserId

            withContext(Dispatchers.IO) {
                saveUser(user)
            }

            return user
        }

        if (response is ApiFailedResponse) {
            throw NetworkException(response.errorCode, response.errorMsg, response.error)
        }

        // Reached for any response that is neither success nor failure, such as an empty one; it
        // has no server code or message to pass on.
        response.error?.printStackTrace()

        throw NetworkException(null, null, response.error)
    }

    suspend fun bindAccount(request: BindAccountRequestBean): Boolean {
        val response = executeHttp(request.needAccessToken()) {
            httpClient.bindAccount(request)
        }
        if (response is ApiSuccessResponse) {
            return true
        }
        // Binding treats an empty response body as success too, unlike the other calls, which
        // throw on it.
        if (response is ApiEmptyResponse) {
            return true
        }

        if (response is ApiFailedResponse) {
            throw NetworkException(response.errorCode, response.errorMsg, response.error)
        }

        response.error?.printStackTrace()

        throw NetworkException(null, null, response.error)
    }


    fun getCurrentUser(): UserBean? {
        val currentUserId = AppStorage.preferenceStore.get("KEY_CURRENT_USER_ID", "")
        // The "" default makes this return null before any login; an id stored as "" after a
        // wechat registration without a server id also counts as no current user.
        return if (!TextUtils.isEmpty(currentUserId)) {
            userDao.queryUser(currentUserId)
        } else {
            null
        }
    }


    suspend fun refreshToken(request: RefreshTokenRequestBean = RefreshTokenRequestBean()): Token {
        val response = executeHttp(request.needAccessToken()) {
            httpClient.refreshToken(request)
        }
        if (response is ApiSuccessResponse) {
            // Reads the token from response.response rather than data, and it must be non-null.
            return response.response.token!!
        }

        if (response is ApiFailedResponse) {
            throw NetworkException(response.errorCode, response.errorMsg, response.error)
        }

        response.error?.printStackTrace()

        throw NetworkException(null, null, response.error)
    }

    /**
     * 请求用户信息
     */
    suspend fun requestUserInfo(request: UserInfoRequestBean = UserInfoRequestBean()): UserInfoResponseBean {
        val response = executeHttp(request.needAccessToken()) {
            httpClient.getUserInfo(request)
        }
        if (response is ApiSuccessResponse) {
            return response.response
        }

        if (response is ApiFailedResponse) {
            throw NetworkException(response.errorCode, response.errorMsg, response.error)
        }

        response.error?.printStackTrace()

        throw NetworkException(null, null, response.error)
    }


    /**
     * 更新用户信息[user]
     */
    fun updateUser(user: UserBean) {
        // Runs synchronously on the calling thread, so callers should keep it off the main thread.
        userDao.updateUser(user)
    }

}
