// Stand-in for the maker's commerce http library (sdk.commerce.net.http), not served by any
// registry: one request: URL (checked on construction), post data, headers, type, timeout,
// priority and the operator that turns the response body into its plain bytes.
package sdk.commerce.net.http.request

import sdk.commerce.net.http.HttpListener
import sdk.commerce.net.http.response.ResponseOperator
import java.net.URI
import java.net.URISyntaxException

class HttpRequest @Throws(URISyntaxException::class) constructor(
    val url: String,
    val listener: HttpListener
) {
    init {
        URI(url)
    }

    private var data: ByteArray? = null
    private var type = 0
    private var timeoutMillis = 15000
    private var priority = 0
    private var responseOperator: ResponseOperator? = null

    val postData: ByteArray? get() = data
    val headers = LinkedHashMap<String, String>()
    val requestType: Int get() = type
    val timeout: Int get() = timeoutMillis
    val requestPriority: Int get() = priority
    val operator: ResponseOperator? get() = responseOperator

    fun setPostData(data: ByteArray?) {
        this.data = data
    }

    fun addHeader(name: String, value: String?) {
        headers[name] = value ?: ""
    }

    fun setRequestType(type: Int) {
        this.type = type
    }

    fun setTimeout(millis: Int) {
        timeoutMillis = millis
    }

    fun setRequestPriority(priority: Int) {
        this.priority = priority
    }

    fun setOperator(operator: ResponseOperator?) {
        responseOperator = operator
    }
}
