// Stand-in for the maker's commerce http library (sdk.commerce.net.http), not served by any
// registry: what a request tells its owner: started, failed (with a reason), finished.
package sdk.commerce.net.http

import sdk.commerce.net.http.request.HttpRequest
import sdk.commerce.net.http.response.HttpResponse

interface HttpListener {
    fun onStart(request: HttpRequest)
    fun onException(request: HttpRequest, reason: Int)
    fun onFinish(request: HttpRequest, response: HttpResponse)
}
