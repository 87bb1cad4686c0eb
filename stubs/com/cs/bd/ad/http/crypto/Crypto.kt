// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: a body cipher with its key; callers supply the encrypt/decrypt pair.
package com.cs.bd.ad.http.crypto

import android.content.Context

abstract class Crypto(@JvmField protected val key: String, @JvmField protected val context: Context) {
    abstract fun encrypt(data: String): String
    abstract fun decrypt(data: ByteArray): String
}
