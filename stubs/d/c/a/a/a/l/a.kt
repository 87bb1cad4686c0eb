// Stand-in for the maker's commerce SDK string helper (obfuscated d.c.a.a.a.l.a, the name CostQuery
// calls), not served by any registry: d() decodes a URL-encoded config value in the given charset.
package d.c.a.a.a.l

import java.net.URLDecoder

object a {
    @JvmStatic
    fun d(text: String?, charset: String): String = URLDecoder.decode(text ?: "", charset)
}
