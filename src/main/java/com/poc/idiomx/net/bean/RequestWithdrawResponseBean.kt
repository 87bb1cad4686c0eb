/*
 * Holds one nullable string under the default key "data".
 */
package com.poc.idiomx.net.bean

class RequestWithdrawResponseBean {

  var data: String? = null

}
