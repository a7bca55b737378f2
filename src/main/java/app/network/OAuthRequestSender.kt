package app.network

import app.auth.http.FlagpoleAwareHttpClient
import app.network4.RequestExecutor
import app.network4.RequestResult
import app.network4.RequestTask
import http.HttpRequest

/**
 * Sends each request with the user's access token. While the sign-in service's flagpole is red,
 * tokens cannot be refreshed, so the same request goes out without one instead of failing.
 */
class OAuthRequestSender(private val authHttpClient: FlagpoleAwareHttpClient) : RequestExecutor {
    override fun <RESPONSE_TYPE> execute(httpRequest: HttpRequest<RESPONSE_TYPE>): RequestResult<RESPONSE_TYPE> =
        authHttpClient.executeWithFallback(httpRequest) { httpRequest }

    override fun <RESPONSE_TYPE> enqueue(
        request: HttpRequest<RESPONSE_TYPE>,
        successListener: RequestExecutor.SuccessListener<RESPONSE_TYPE>,
        errorListener: RequestExecutor.ErrorListener,
    ): RequestTask? = authHttpClient.enqueueWithFallback(request, { request }, successListener, errorListener)
}
