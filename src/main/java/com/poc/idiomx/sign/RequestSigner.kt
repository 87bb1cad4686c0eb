/*
 * Builds request signatures by joining method, path, timestamp and nonce with newlines, digesting
 * that string with a secret and encoding the result as URL-safe Base64.
 */
package com.poc.idiomx.sign

import com.base.http.crypto.Base64Util
import com.base.http.crypto.DigestUtil

object RequestSigner {
    // URL-safe Base64 of the digest of the content keyed with the secret
    private fun signDigest(secret: String, content: String): String {
        return Base64Util.encodeBase64URLSafeString(DigestUtil.digest(secret, content))
    }

    fun signGet(path: String?, secret: String, timestamp: String?, nonce: String?): String {
        // Null arguments become the text "null"; signGet("/a", s, "100", "n1") digests
        // "GET\n/a\n100\nn1".
        val valueToDigest = "GET" + "\n" + path + "\n" + timestamp + "\n" + nonce
        return signDigest(secret, valueToDigest)
    }

    fun signPost(path: String?, secret: String, timestamp: String?, nonce: String?): String {
        val valueToDigest = "POST" + "\n" + path + "\n" + timestamp + "\n" + nonce
        return signDigest(secret, valueToDigest)
    }
}
