/*
 * Base request body: it carries a Device and, unless a subclass overrides needAccessToken,
 * requires an access token.
 */
package com.poc.idiomx.net.bean

abstract class BaseRequestBean {

    /**不需要携带token的请求内容**/
    open fun needAccessToken(): Boolean = true

    var device: Device = Device()
}
