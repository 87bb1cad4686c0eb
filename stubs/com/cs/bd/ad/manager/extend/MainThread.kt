// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: main-thread helpers. On the main thread they act at once; elsewhere they post to it.
package com.cs.bd.ad.manager.extend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

private val mainThreadHandler = Handler(Looper.getMainLooper())

private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

fun runOnMainThread(block: () -> Unit) {
    if (isMainThread()) block() else mainThreadHandler.post(block)
}

fun <T> MutableLiveData<T>.setValueSafely(value: T) {
    if (isMainThread()) this.value = value else postValue(value)
}

@JvmName("setLiveDataValueSafely")
fun <T> setValueSafely(liveData: MutableLiveData<T>, value: T) {
    liveData.setValueSafely(value)
}
