/*
 * Hands out the wrapped content once: the first getContentIfNotHandled call returns it, and every
 * later call returns null.
 */
package com.poc.idiomx.event

/**
 * 包装内容，内容只分发一次
 * */
open class Event<T>(val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) {
            return null
        }
        handled = true
        return content
    }
}
