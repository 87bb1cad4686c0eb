package com.poc.idiomx

import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

/**
 * AppHolder.getFacade returns the instance passed to AppHolder.init.
 */
interface AppFacade {
    fun getChannelId() : String
    fun getVersionName() : String

    /**
     * The logged-in user's access token, sent by SignInterceptor; null before login.
     */
    fun getToken(): String? =
        AppViewModelProvider.getInstance().get(UserViewModel::class.java).accessToken
}
