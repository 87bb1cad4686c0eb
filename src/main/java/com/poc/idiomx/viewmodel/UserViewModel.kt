/*
 * Holds the current user and runs login, account binding, user-info loading and token refresh,
 * publishing results through LiveData. Each user-facing operation posts an Event to uiState tagged
 * with an integer operation type: a ValuePayload when it starts, an ObjectPayload on success, or a
 * CodedPayload carrying the error code on NetworkException. The constructor also subscribes to the
 * shared BaseRepository.stateLiveData, where a DataPayload starts a token refresh and a failed
 * refresh falls back to visitor login. userData is the single source for both token getters.
 * Network work runs in GlobalScope coroutines on the main dispatcher, with the database write
 * moved to IO.
 */
package com.poc.idiomx.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.starter.Logger
import app.starter.RomDetector
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.UiUtils
import com.poc.idiomx.event.Event
import com.poc.idiomx.event.Payload
import com.poc.idiomx.event.Payload.CodedPayload
import com.poc.idiomx.event.Payload.DataPayload
import com.poc.idiomx.event.Payload.ObjectPayload
import com.poc.idiomx.event.Payload.ValuePayload
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.poc.idiomx.network.NetworkException
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.BaseRepository
import com.poc.idiomx.repository.UserRepository
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel : ViewModel() {


    /**
     * 用于登录页面只用于监听登录成功的事件（无论谁）
     */
    val loginResult = MutableLiveData<Event<Boolean?>>()

    /**
     * Mutable string that starts empty.
     */
    var lastValue = ""

    /**
     * Current user; null means no one is logged in, and register or a token refresh replaces it.
     */
    val userData = MutableLiveData<UserBean?>()

    val userInfo = MutableLiveData<UserInfoResponseBean?>()


    private val repository = UserRepository()

    val uiState = MutableLiveData<Event<Payload>>()

    /**
     * Both token getters read through userData, so they return null whenever no user is set.
     */
    val accessToken get() = userData.value?.accessToken

    val refreshToken get() = userData.value?.refreshToken


    /**
     * The observer is registered with observeForever, so it stays active for the life of the
     * shared LiveData rather than following a lifecycle.
     */
    init {
        // 在repo的STATE中AUTH_FAILED state 需要刷新token
        BaseRepository.stateLiveData.observeForever { event ->
            if (event is DataPayload) {
                // Posting ValuePayload right away replaces the DataPayload, so the next emission
                // does not match the check and start a second refresh.
                BaseRepository.stateLiveData.value = ValuePayload()
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        val tokenResult = repository.refreshToken()
                        // A current user must exist here; the new tokens are written onto the
                        // existing bean and saved to the database before userData is reassigned.
                        val user = userData.value!!
                            .also {
                                it.accessToken = tokenResult.accessToken!!
                                it.refreshToken = tokenResult.refreshToken!!
                                // 实时更新数据库
                                withContext(Dispatchers.IO) {
                                    repository.updateUser(it)
                                }
                            }
                        userData.value = user
                        // ObjectPayload tells observers of the shared state that the refresh
                        // finished.
                        BaseRepository.stateLiveData.value = ObjectPayload()

                    } catch (e: Exception) {
                        if (e is NetworkException) {
                            // If the exception carries no error code, 3008 is used.
                            BaseRepository.stateLiveData.value =
                                CodedPayload(
                                    e.errorCode ?: 3008,
                                    e.message
                                )
                            // 刷新失败时清除当前用户并以游客身份重新登录
                            userData.value = null
                            // Clearing the stored user id and emitting loginResult happen before
                            // the visitor login starts.
                            AppStorage.preferenceStore.put("KEY_CURRENT_USER_ID", "").applyChanges()
                            loginResult.value = Event(true)
                            loginAsVisitor()
                        } else {
                            // Any exception that is not a NetworkException is wrapped and rethrown
                            // from the coroutine.
                            throw IllegalStateException(e)
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取用户拥有的某种票据的数量
     */
    fun getCoinCount(coinCode: String): Int {
        // Reads the user from the instance held by AppViewModelProvider, not from this object's
        // own userData.
        val currentUser =
            AppViewModelProvider.getInstance().get(UserViewModel::class.java).userData.value
        if (coinCode == "coin") {
            // For example, "coin" returns coinInfoData's existingCoin. A missing user, missing
            // data or any other code gives 0.
            return currentUser?.coinInfoData?.value?.existingCoin ?: 0
        } else if (coinCode == "cash") {
            return currentUser?.cashInfoData?.value?.existingCoin ?: 0
        }
        return 0
    }

    suspend fun initUserInfo() {
        // Fetches only once; after userInfo holds a value, later calls do nothing.
        if (userInfo.value == null) {
            val result = GlobalScope.async(Dispatchers.IO) {
                repository.requestUserInfo()
            }.await()
            UiUtils.setValueOnMainThread(userInfo, result)
        }
    }

    private fun bindAccount(requestBean: BindAccountRequestBean, type: Int) {
        // The type tag lets observers tell which operation an event belongs to. handleWeChatAuth
        // passes 13.
        uiState.value = Event(ValuePayload(type))
        GlobalScope.launch(Dispatchers.Main) {
            try {
                repository.bindAccount(requestBean)
                uiState.value = Event(ObjectPayload(type))
            } catch (e: Exception) {
                if (e is NetworkException) {
                    uiState.value =
                        Event(CodedPayload(e.errorCode ?: -1, e.errorMsg ?: "", type))
                }
            }
        }
    }

    /**
     * Sends a WeChat authorization request when the WeChat app is installed, and otherwise shows a
     * toast. handleWeChatAuth processes the auth result later.
     */
    fun startWeChatLogin(context: Context) {
        val iwxapi =
            WXAPIFactory.createWXAPI(context, WeChatAuthInfoRequestBean.getAPP_ID(), true)
        iwxapi.registerApp(WeChatAuthInfoRequestBean.getAPP_ID())
        if (iwxapi.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            //循环执行时state变化
            req.state = System.currentTimeMillis().toString()
            iwxapi.sendReq(req)
        } else {
            Logger.e("UserViewModel", "未安装微信")
            UiUtils.showToast(R.string.uninstalled_wechat)
        }
    }

    fun refreshUserInfo() {
        // Events for this operation carry tag 16.
        uiState.value = Event(ValuePayload(16))
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = repository.requestUserInfo()
                UiUtils.setValueOnMainThread(userInfo, result)
                UiUtils.setValueOnMainThread(
                    uiState,
                    Event(ObjectPayload(16))
                )
            } catch (e: Exception) {
                if (e is NetworkException) {
                    UiUtils.setValueOnMainThread(
                        uiState, Event(
                            CodedPayload(
                                e.errorCode ?: -1,
                                e.errorMsg,
                                16
                            )
                        )
                    )
                }
            }

        }
    }

    fun loginAsVisitor() {
        val requestBean = UserRegisterRequestBean()
        requestBean.accountType = "visitor"
        // The identity id comes from the device through RomDetector, and registration uses login
        // type 3.
        requestBean.identityId =
            RomDetector.getIdentityId(AppHolder.getContext())
        register(requestBean, 3)
    }

    private fun register(
        requestBean: UserRegisterRequestBean,
        loginType: Int
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val user = repository.autoLogin(requestBean)
                // The login type is saved before userData changes, so observers of userData see a
                // stored type that matches.
                AppStorage.preferenceStore.put("KEY_LOGIN_TYPE", loginType).applyChanges()
                userData.value = user
                // Posting ObjectPayload to the shared state matches the success signal sent after
                // a token refresh.
                BaseRepository.stateLiveData.value = ObjectPayload()
            } catch (e: Exception) {
                if (e is NetworkException) {
                    // If the exception carries no error code, 0 is used.
                    uiState.value =
                        Event(CodedPayload(e.errorCode ?: 0, e.errorMsg ?: "", loginType))
                }
            }
        }
    }

    fun handleWeChatAuth(requestBean: WeChatAuthInfoRequestBean) {
        val loginType = 13
        uiState.value = Event(ValuePayload(loginType))
        // The auth result is rejected unless the code is non-empty, errorCode is 0 and type is 1.
        // On rejection a CodedPayload with code 2 and the auth_failed text is posted, and no
        // request is sent.
        if (TextUtils.isEmpty(requestBean.code) || requestBean.errorCode != 0 || requestBean.type != 1) {
            uiState.value = Event(
                CodedPayload(
                    2,
                    AppHolder.getContext().getString(R.string.auth_failed),
                    loginType
                )
            )
            return
        }

        // On success, the auth code is bound as a "wechat" account through bindAccount, using the
        // same tag 13.
        val bean = BindAccountRequestBean()
        bean.accountType = "wechat"
        bean.authCode = requestBean.code
        bindAccount(bean, loginType)
    }

    companion object
}
