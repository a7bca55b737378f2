package app.auth.http

import app.network4.HttpResponse
import http.HttpRequest

/**
 * Looks at a response before it reaches the caller: a success passes through, an error may be
 * recovered (the request is then retried) or reported.
 */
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
