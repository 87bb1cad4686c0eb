/*
 * EventBus message where type picks the action and url carries a page to load.
 */
package com.poc.idiomx.web

class WebViewEvent(val type: Int) {
    var url: String? = null
}
