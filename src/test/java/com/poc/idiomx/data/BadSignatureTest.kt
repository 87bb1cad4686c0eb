package com.poc.idiomx.data

import com.dorrofen.shenbi.R
import com.poc.idiomx.api.UserApi
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.network.interceptor.EncryptInterceptor
import com.poc.idiomx.network.interceptor.SignInterceptor
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class BadSignatureTest {
    private fun register(secret: String): Int? {
        val app = RuntimeEnvironment.getApplication()
        val client = OkHttpClient.Builder()
            .addInterceptor(SignInterceptor(app.getString(R.string.api_key), secret))
            .addInterceptor(EncryptInterceptor(app.getString(R.string.des_key)))
            .build()
        val api = Retrofit.Builder().client(client).baseUrl(app.getString(R.string.user_host))
            .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi::class.java)
        val request = UserRegisterRequestBean().apply { accountType = "visitor"; identityId = "bad-sign-test" }
        return runBlocking { api.registerUser(request) }.errorCode
    }

    @Test
    fun requestWithWrongSecretIsRefused() {
        gameserver.GameServer.start()
        // The signer reads the token from the user model, which the app creates on the main thread first.
        AppViewModelProvider.getInstance()[UserViewModel::class.java]
        assertEquals(1002, register("not-the-secret"))
        assertEquals(0, register(RuntimeEnvironment.getApplication().getString(R.string.secret_key)))
    }
}
