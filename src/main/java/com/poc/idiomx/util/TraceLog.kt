package com.poc.idiomx.util

import android.os.Trace

/**
 * Marks a section in the system trace; begin and end must be called on the same thread.
 */
object TraceLog {
    fun begin(name: String) {
        Trace.beginSection(name)
    }

    @Suppress("UNUSED_PARAMETER")
    fun end(name: String) {
        Trace.endSection()
    }
}
