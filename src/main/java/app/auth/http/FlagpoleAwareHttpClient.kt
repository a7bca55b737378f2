package app.auth.http

import app.network4.RequestExecutor
import app.network4.RequestResult
import app.network4.RequestTask
import http.HttpRequest

/**
 * Fallbacks are lambdas, so the alternative request is only built when the flagpole is red.
 * enqueueWithFallback may return null instead of a RequestTask.
 */
interface FlagpoleAwareHttpClient: RequestExecutor {
    /**
     * Try an HTTP request, but automatically try a fallback if the feature is disabled via flagpole.
     */
    fun <RESPONSE_TYPE> executeWithFallback(
        request: HttpRequest<RESPONSE_TYPE>,
        requestWhenFlagpoleRed: () -> HttpRequest<RESPONSE_TYPE>
    ): RequestResult<RESPONSE_TYPE>

    /**
     * Enqueue an HTTP request, but automatically try a fallback if the feature is disabled via flagpole.
     */
    fun <RESPONSE_TYPE> enqueueWithFallback(
        request: HttpRequest<RESPONSE_TYPE>,
        requestWhenFlagpoleRed: () -> HttpRequest<RESPONSE_TYPE>,
        success: RequestExecutor.SuccessListener<RESPONSE_TYPE>,
        error: RequestExecutor.ErrorListener
    ): RequestTask?
}
