/*
 * Hands a request's HTTP response to a callback: execute passes the response on to success, while
 * executeWithErrors, whose response may be null, ends in onSuccess or in onError with a
 * RefreshError.
 */
package app.auth.http

import app.network4.HttpResponse
import http.HttpRequest

interface ResponseParser {
    fun execute(httpRequest: HttpRequest<*>, httpResponse: HttpResponse<*>, callback: SuccessCallback)
    fun executeWithErrors(httpRequest: HttpRequest<*>, httpResponse: HttpResponse<*>?, callback: RequestCallback)
    interface SuccessCallback {
        fun success(response: HttpResponse<*>)
    }

    interface RequestCallback {
        fun onSuccess()
        fun onError(responseParserError: RefreshError)
    }
}
