/*
 * Token pair with expiry that Gson fills from access_token, refresh_token and expired_in; the
 * tokens stay null and the expiry stays 0 when those fields are missing.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class Token {
    /**
     * access token
     */
    @SerializedName("access_token")
    var accessToken: String? =  null

    /**
     * refresh token
     */
    @SerializedName("refresh_token")
    var refreshToken: String? = null

    /**
     * token过期时间
     */
    @SerializedName("expired_in")
    var expiredIn = 0
}
