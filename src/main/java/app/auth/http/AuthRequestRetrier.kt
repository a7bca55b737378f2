package app.auth.http

import app.network4.HttpResponse
import http.HttpRequest

/**
 * On a 401 response to a request that is not already being retried, refreshes the token
 * and reports the outcome to the callback; any other failure is reported as unhandled.
 */
class AuthRequestRetrier(private val tokenRefresher: TokenRefresher) : ResponseParser {

    // Request whose 401 started the current token refresh
    private var pendingRequest: HttpRequest<*>? = null

    /**
     * A success for the request that started the refresh ends that cycle, so a later 401 on it can
     * refresh again.
     */
    override fun execute(httpRequest: HttpRequest<*>, httpResponse: HttpResponse<*>, callback: ResponseParser.SuccessCallback) {
        if (httpRequest == pendingRequest) {
            pendingRequest = null
        }
        callback.success(httpResponse)
    }

    override fun executeWithErrors(httpRequest: HttpRequest<*>,
                                   httpResponse: HttpResponse<*>?,
                                   callback: ResponseParser.RequestCallback) {

        // A second 401 on the request already pending does not refresh again, which stops a
        // refresh loop. It is reported as unhandledRemoteError.
        if (httpResponse != null && httpResponse.statusCode == 401 && httpRequest != pendingRequest) {
            pendingRequest = httpRequest
            // On success pendingRequest stays set until that request completes through execute.
            tokenRefresher.refresh({ callback.onSuccess() },
            { _ ->
                pendingRequest = null
                callback.onError(RefreshError.refreshFailed)
            })
        } else {
            pendingRequest = null
            callback.onError(RefreshError.unhandledRemoteError)
        }
    }
}
