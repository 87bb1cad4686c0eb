/*
 * Helpers for the main thread, built on one shared Handler bound to the main looper: LiveData
 * updates, immediate and delayed posts, and removal of pending runnables.
 */
package com.cs.bd.ad.manager.extend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

private val mainHandler = Handler(Looper.getMainLooper())

fun <T> MutableLiveData<T>.notify(value: T?) {
    // On the main thread the value is set at once; from other threads postValue hands it over, and
    // when several values are posted before dispatch, only the last is delivered.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

fun post(r: () -> Unit) {
    mainHandler.post(InvokeRunnable(r))
}

fun postDelayed(delayMillis: Long, r: Runnable) {
    mainHandler.postDelayed(r, delayMillis)
}

fun postDelayed(delayMillis: Long, r: () -> Unit) {
    // A new InvokeRunnable is made here and not returned, so this post cannot be cancelled with
    // removeCallbacks; use the Runnable overload when cancelling is needed.
    mainHandler.postDelayed(InvokeRunnable(r), delayMillis)
}

/**
 * Removes only pending posts of this exact Runnable instance.
 */
fun removeCallbacks(r: Runnable) {
    mainHandler.removeCallbacks(r)
}
