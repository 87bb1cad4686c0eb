// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: turns a response body into its plain bytes: the body is Base64 text of the cipher
// bytes, which the request's Crypto decrypts (gunzipped first when the decoder is told the plain
// text was compressed).
package com.cs.bd.ad.http

import android.util.Base64
import com.cs.bd.ad.http.crypto.Crypto
import sdk.commerce.net.http.response.ResponseOperator
import java.util.zip.GZIPInputStream

class ResponseDecoder(private val compressed: Boolean) : ResponseOperator {
    private var crypto: Crypto? = null

    fun setCrypto(crypto: Crypto?): ResponseDecoder = apply { this.crypto = crypto }

    override fun operate(body: ByteArray): ByteArray {
        val c = crypto ?: return body
        val cipher = Base64.decode(String(body, Charsets.UTF_8).trim(), Base64.DEFAULT)
        val plain = if (compressed) GZIPInputStream(cipher.inputStream()).readBytes() else cipher
        return c.decrypt(plain).toByteArray(Charsets.UTF_8)
    }
}
