// Stand-in for the game servers' wire layer (the maker's servers are not served by any registry):
// the server side of the app's SignInterceptor/RequestSigner signature and EncryptInterceptor DES
// bodies, so a request signed or encrypted with another key is refused as the real server would.
package gameserver

import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.SecretKeySpec

internal object Wire {

    /** DES/ECB/PKCS5Padding over UTF-8; the DES key is the first 8 bytes of the key's UTF-8. */
    private fun cipher(mode: Int, key: String): Cipher {
        val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(UTF_8)))
        return Cipher.getInstance("DES/ECB/PKCS5Padding").apply { init(mode, secret) }
    }

    /** Base64 (basic, no line breaks) of the DES cipher text: what the app's DesCipher.encrypt gives. */
    fun encrypt(text: String, key: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(UTF_8)))

    /** Reverses [encrypt]; throws when the text was made with another key. */
    fun decrypt(base64: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64.trim())), UTF_8)

    /** A request body as EncryptInterceptor sends it: URL-encoded Base64 of the DES cipher text. */
    fun decryptRequestBody(body: String, key: String): String =
        decrypt(URLDecoder.decode(body.trim(), "UTF-8"), key)

    /** HmacSHA256(secret, content) in URL-safe Base64 without padding (DigestUtil + Base64Util). */
    fun digest(secret: String, content: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(UTF_8), "HmacSHA256"))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(content.toByteArray(UTF_8)))
    }

    /** RequestSigner's text: method, path, query and plain body joined by newlines (null gives "null"). */
    fun sign(method: String, path: String?, query: String?, body: String?, secret: String): String =
        digest(secret, method.uppercase() + "\n" + path + "\n" + query + "\n" + body)

    fun sameText(a: String?, b: String?): Boolean =
        a != null && b != null && MessageDigest.isEqual(a.toByteArray(UTF_8), b.toByteArray(UTF_8))

    /** key=value pairs of a decoded query or form text. */
    fun params(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        val map = LinkedHashMap<String, String>()
        for (pair in text.split("&")) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            if (i < 0) map[pair] = "" else map[pair.substring(0, i)] = pair.substring(i + 1)
        }
        return map
    }

    fun urlDecode(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: Exception) {
        text
    }
}
