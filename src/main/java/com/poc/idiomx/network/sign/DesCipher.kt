package com.poc.idiomx.network.sign

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Body cipher of EncryptInterceptor: DES/ECB/PKCS5Padding over UTF-8 text, keyed with the first 8
 * bytes of the key's UTF-8; the cipher text travels as Base64 (basic alphabet, no line breaks).
 */
object DesCipher {

    private fun cipher(mode: Int, key: String): Cipher {
        val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
        return Cipher.getInstance("DES/ECB/PKCS5Padding").apply { init(mode, secret) }
    }

    fun encrypt(text: String, key: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8)))

    /**
     * data is the Base64 text as received; surrounding whitespace is ignored.
     */
    fun decrypt(data: ByteArray, key: String): String {
        val base64 = String(data, Charsets.UTF_8).trim()
        return String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(base64)), Charsets.UTF_8)
    }
}
