// Stand-in for the maker's commerce http library (sdk.commerce.net.http), not served by any
// registry: a finished response (its plain body bytes) and the operator contract that makes them.
package sdk.commerce.net.http.response

class HttpResponse(private val response: ByteArray) {
    fun getResponse(): ByteArray = response
}

interface ResponseOperator {
    fun operate(body: ByteArray): ByteArray
}
