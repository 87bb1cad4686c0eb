/*
 * Holds one string, which Gson reads from the same-named JSON key.
 */
package com.poc.idiomx.net.bean

class CoinOrderResponseBean {

    var data:String? = null

}
