/*
 * Receives the WeChat SDK callback for this app. onCreate creates the IWXAPI with the app id from
 * WeChatAuthInfoRequestBean and passes the launching intent to handleIntent, which calls back
 * onReq or onResp on this activity. onResp turns each response into a WeChatAuthInfoRequestBean
 * carrying the response type and error code, plus the authorization code when a login succeeded.
 * It passes that bean to the shared UserViewModel and then closes the activity.
 */
package com.dorrofen.shenbi.wxapi

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.starter.Logger

class WXEntryActivity : FragmentActivity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "WXEntryActivity"
        /**
         * Compared with BaseResp.type; only a response of this type is treated as a SendAuth login
         * result whose code is read.
         */
        private const val RETURN_MSG_TYPE_LOGIN = 1
    }

    private lateinit var api: IWXAPI
    /**
     * Taken from the app-wide AppViewModelProvider, so the result goes to that shared instance
     * rather than one scoped to this activity.
     */
    private val viewModel: UserViewModel by lazy { AppViewModelProvider.getInstance().get(UserViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "WXEntryActivity onCreate")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        api = WXAPIFactory.createWXAPI(this, WeChatAuthInfoRequestBean.getAPP_ID(), true)
        // This must come after api is set, because handleIntent calls back into onReq or onResp on
        // this handler.
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.error(TAG, "WXEntryActivity onReq ")
    }

    override fun onResp(baseResp: BaseResp) {
        Logger.error(
            TAG,
            "WXEntryActivity onResp ${baseResp.errCode} ${baseResp.errStr}"
        )
        val type = baseResp.type
        val request = WeChatAuthInfoRequestBean()
        val code = baseResp.errCode
        when (code) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Logger.info(TAG, "用户拒绝授权")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Logger.info(TAG, "用户取消授权")
            }
            BaseResp.ErrCode.ERR_OK -> {
                Logger.info(TAG, "用户同意授权")
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // The cast to SendAuth.Resp is only made when the response is both ERR_OK and
                    // of the login type, and it is needed to read the authorization code.
                    val authResp = baseResp as SendAuth.Resp

                    request.code = authResp.code
                    Logger.info(TAG, "登陆成功:${authResp.code}")
                }
            }
            else -> {
                Logger.error(TAG, "未知错误:$code")
            }
        }
        // Type and error code are set on every path, so the view model also hears about denials,
        // cancels and unknown errors; for those, code stays unset.
        request.type = type
        request.errorCode = code

        viewModel.handleWeChatAuth(request)

        // The activity only relays this one response, so it closes right after handing it off.
        finish()
    }

}
