/*
 * Adds no fields, so only BaseResponseBean's fields get mapped.
 */
package com.poc.idiomx.net.bean

class CoinOptResponseBean : BaseResponseBean() {

}
