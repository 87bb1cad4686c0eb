/*
 * Carries an int type plus an optional flag and callback, posted through EventBus.
 */
package com.poc.idiomx.splash

class EventMessage(val type: Int) {
    companion object

    var flag: Boolean = false
    var callback: (() -> Unit)? = null
}
