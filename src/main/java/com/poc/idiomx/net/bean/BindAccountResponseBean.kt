/*
 * Bind result that adds nothing beyond the inherited error code and message.
 */
package com.poc.idiomx.net.bean

class BindAccountResponseBean : BaseResponseBean()
