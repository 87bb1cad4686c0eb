// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the X-Signature of a request: HmacSHA256 with the product secret over the URL, the
// request type and the plain body, in URL-safe Base64 without padding.
package com.cs.bd.ad.http.sign

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignatureUtils {
    @JvmStatic
    fun sign(url: String, requestType: Int, body: String?, secret: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal("$url\n$requestType\n$body".toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
