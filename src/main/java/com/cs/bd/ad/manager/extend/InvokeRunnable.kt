/*
 * Adapts a Kotlin lambda to Runnable so that it can be posted to an Android Handler.
 */
package com.cs.bd.ad.manager.extend

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
