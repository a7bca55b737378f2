/*
 * Sends requests through a RequestExecutor with the signed-in user's access token attached. It
 * offers blocking entry points (execute, executeWithFallback) and callback entry points (enqueue,
 * enqueueWithFallback). Both paths first check the allowlist and sign-in state, then send at once
 * when the token validator passes. Otherwise a flag value of 0 refreshes tokens on
 * backgroundExecutor before sending, and any other value calls flagpole.update() and sends the
 * caller's fallback request or fails with 2001. In the callback path, every request error is
 * handed to an AuthRequestRetrier, whose RefreshRetryCallback either resends on the same
 * CancelableTask or delivers the original error.
 */
package app.auth.http

import app.auth.session.AuthException
import app.auth.session.AuthClient
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import app.network4.RequestResult
import app.network4.RequestTask
import http.HttpRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class AuthHttpClient(
    private val httpClient: RequestExecutor,
    private val authManager: AuthClient,
    private val requestAllowlist: UrlAllowlist,
    private val currentThreadWorker: CurrentThreadWorker,
    private val tokenRefresher: TokenRefresher,
    private val tokenValidator: ActiveUserAccessTokenValidator,
    private val mainThreadHandler: MainThreadHandler,
    private val backgroundExecutor: Executor,
    private val flagpole: Flagpole,
) : FlagpoleAwareHttpClient {

    companion object

    /**
     * Calls the listener synchronously on the current thread, so callers that return null have
     * already delivered the error by the time enqueue returns.
     */
    private fun reportError(errorCallback: RequestExecutor.ErrorListener, errorCode: Int, errorDescription: String) {
        errorCallback.error(RequestError(errorCode, errorDescription))
    }

    private fun <RESPONSE_TYPE>  sendAuthorizedRequest(
        task: CancelableTask,
        bbcHttpRequest: HttpRequest<RESPONSE_TYPE>,
        successCallbackWrapper: RequestExecutor.SuccessListener<RESPONSE_TYPE>,
        errorCallbackWrapper: RequestExecutor.ErrorListener
    ) {
        val requestBuilder = AuthHTTPRequestBuilder()
        // getAccessTokenOrThrow can throw AuthException before anything is enqueued, so in that
        // case nothing is attached to the task and each caller catches it itself.
        val request = requestBuilder.buildRequest(bbcHttpRequest, authManager.getAccessTokenOrThrow())
        // A retry attaches to the same task again, so the handle the caller holds follows
        // whichever request was enqueued last.
        task.attach(httpClient.enqueue(request, successCallbackWrapper, errorCallbackWrapper))
    }

    // Order:
// 1. Is the request allowed by the allow list? If not, report an error.
// 2. Is the user signed in? If not, report an error.
// 3. Are the access tokens valid? If true, execute the request with the access token.
// 4. Otherwise, if the flagpole is green, refresh the tokens in the background and then execute the request.
// 5. If the flagpole is red, execute the fallback request, or report a token refresh failure when there is none.
// 6. On a request error, the response parser decides whether the request is retried or the error is delivered.
    private fun <T> sendAsyncInternal(
        requestWhenFlagpoleRed: (() -> HttpRequest<T>)?,
        bbcHttpRequest: HttpRequest<T>,
        successCallback: RequestExecutor.SuccessListener<T>,
        errorCallback: RequestExecutor.ErrorListener,
    ): RequestTask? {
        // Error codes used here and in the blocking path are 2000 for a disallowed request, 2002
        // for no user or AuthException, and 2001 for a failed refresh.
        if (!requestAllowlist.isAllowed(bbcHttpRequest)) {
            reportError(errorCallback, 2000, "AuthHTTPClient does not allow unsecure HTTP requests")
            return null
        }
        if (!authManager.isSignedIn()) {
            reportError(errorCallback, 2002, "No signed in user was found")
            return null
        }
        // A new parser is made per call and shared by both wrappers below, so retry decisions for
        // one request never see another request's parser.
        val responseParser: ResponseParser = AuthRequestRetrier(tokenRefresher)
        val task = CancelableTask()

        // Request errors never reach errorCallback directly; they first go through the parser,
        // which may retry.
        val errorCallbackWrapper = RequestExecutor.ErrorListener { error ->
            onTokensRefreshed(responseParser,
                bbcHttpRequest,
                task,
                successCallback,
                errorCallback,
                error)
        }

        val successCallbackWrapper = RequestExecutor.SuccessListener<T> { bbcHttpResponse ->
            deliverResponse(
                responseParser,
                bbcHttpRequest,
                successCallback,
                bbcHttpResponse)
        }

        // With a valid token, an AuthException is reported to the raw errorCallback and null is
        // returned, so this failure bypasses the retrier.
        if (tokenValidator.validate()) {
            try {
                sendAuthorizedRequest(task, bbcHttpRequest, successCallbackWrapper, errorCallbackWrapper)
            } catch (x: AuthException) {
                reportError(errorCallback, 2002, x.message ?: "NotAuthorizedException")
                return null
            }
            return task
        }

        // The task is returned before any request is attached; attaching happens later, after the
        // background refresh succeeds.
        if (flagpole.getFlag() == 0) {
            sendInBackground(
                task,
                bbcHttpRequest,
                successCallbackWrapper,
                errorCallbackWrapper)
            return task
        }

        // Flagpole is red
        flagpole.update()
        // Here both the fallback's AuthException and the missing-fallback case go through
        // errorCallbackWrapper, so the parser still sees them, unlike the 2002 failure in the
        // valid-token branch.
        if (requestWhenFlagpoleRed != null) {
            try {
                sendDeferredRequest(
                    task,
                    requestWhenFlagpoleRed,
                    successCallbackWrapper,
                    errorCallbackWrapper)
            } catch (x: AuthException) {
                reportError(errorCallbackWrapper, 2002, x.message ?: "NotAuthorizedException")
            }
        } else {
            errorCallbackWrapper.error(
                RequestError(
                    2001,
                    "Failed to refresh tokens"))
        }
        return task
    }

    private fun <T> failureResult(errorCode: Int, errorMessage: String): RequestResult<T> {
        return RequestResult.failure(RequestError(errorCode, errorMessage))
    }

    /**
     * Blocking counterpart of sendAsyncInternal with the same checks and order, but without the
     * parser, so a failed request is returned as is and never retried.
     */
    private fun <T> executeBlockingRequest(requestWhenFlagpoleRed: (() -> HttpRequest<T>)?, request: HttpRequest<T>): RequestResult<T> {
        if (!requestAllowlist.isAllowed(request)) {
            return failureResult(2000, "AuthHTTPClient does not allow unsecure HTTP requests")
        }
        if (!authManager.isSignedIn()) {
            return failureResult(2002, "No signed in user was found")
        }

        val authHTTPRequestBuilder = AuthHTTPRequestBuilder()
        if (tokenValidator.validate()) {
            return try {
                httpClient.execute(authHTTPRequestBuilder.buildRequest(request, authManager.getAccessTokenOrThrow()))
            } catch (x: AuthException) {
                failureResult(2002, x.message ?: "NotAuthorizedException")
            }
        }

        if (flagpole.getFlag() == 0) {
            val countDownLatch = CountDownLatch(1)
            // The 2003 default is what is returned if await is interrupted before a refresh
            // callback sets a result; for example, an interrupt during the refresh yields 2003
            // with the thread's interrupt flag set.
            val resultToReturn = AtomicReference<RequestResult<T>>(failureResult(2003, "Something went wrong"))
            backgroundExecutor.execute {
                // Each refresh branch must count the latch down, otherwise await below blocks the
                // caller forever.
                tokenRefresher.refresh(success = {
                    try {
                        resultToReturn.set(httpClient.execute(authHTTPRequestBuilder.buildRequest(request, authManager.getAccessTokenOrThrow())))
                    } catch (x: AuthException) {
                        resultToReturn.set(
                            failureResult<T>(2002, x.message ?: "NotAuthorizedException")
                        )
                    }
                    countDownLatch.countDown()
                }, failure = { responseParserError ->
                    resultToReturn.set(
                        failureResult(2001, "Failed to refresh tokens"))
                    countDownLatch.countDown()
                })
            }
            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                // Catching InterruptedException clears the interrupt status, so it is set again
                // for the caller to see.
                Thread.currentThread().interrupt()
            }
            return resultToReturn.get()
        }


// Flagpole is red
        flagpole.update()
        // The fallback request is sent as given, without a token added by AuthHTTPRequestBuilder.
        if (requestWhenFlagpoleRed != null) {
            try {
                return httpClient.execute(requestWhenFlagpoleRed())
            } catch (x: AuthException) {
                return failureResult(2002, x.message ?: "NotAuthorizedException")
            }
        } else {
            return failureResult(2001, "Failed to refresh tokens")
        }
    }

    /**
     * The refresh starts on backgroundExecutor. The request is sent from the refresh's success
     * callback, while both error reports are posted to the main thread through mainThreadHandler.
     */
    private fun <T> sendInBackground(
        task: CancelableTask,
        bbcHttpRequest: HttpRequest<T>,
        successCallbackWrapper: RequestExecutor.SuccessListener<T>,
        errorCallbackWrapper: RequestExecutor.ErrorListener,
    ) {
        backgroundExecutor.execute {
            tokenRefresher.refresh(success = {
                try {
                    sendAuthorizedRequest(
                        task,
                        bbcHttpRequest,
                        successCallbackWrapper,
                        errorCallbackWrapper)
                } catch (x: AuthException) {
                    mainThreadHandler.post {
                        reportError(errorCallbackWrapper, 2002, x.message ?: "NotAuthorizedException")
                    }
                }
            }, failure = { responseParserError ->
                mainThreadHandler.post {
                    errorCallbackWrapper.error(
                        RequestError(
                            2001,
                            "Failed to refresh tokens"
                        )
                    )
                }
            })
        }
    }

    /**
     * The fallback lambda runs only here, so the fallback request is built only when the flag is
     * nonzero; an AuthException it throws is caught in sendAsyncInternal.
     */
    private fun <T> sendDeferredRequest(
        task: CancelableTask,
        requestWhenFlagpoleRed: () -> HttpRequest<T>,
        successCallbackWrapper: RequestExecutor.SuccessListener<T>,
        errorCallbackWrapper: RequestExecutor.ErrorListener,
    ) {
        task.attach(
            httpClient.enqueue(
                requestWhenFlagpoleRed(),
                successCallbackWrapper,
                errorCallbackWrapper))
    }

    /**
     * Runs for every request error. prepare is called before post, and executeWithErrors then
     * receives the error's response with a callback that can resend the request.
     */
    private fun <T> onTokensRefreshed(
        responseParser: ResponseParser,
        bbcHttpRequest: HttpRequest<T>,
        task: CancelableTask,
        successCallback: RequestExecutor.SuccessListener<T>,
        errorCallback: RequestExecutor.ErrorListener,
        error: RequestError,
    ) {
        currentThreadWorker.prepare()
        currentThreadWorker.post {
            responseParser.executeWithErrors(
                bbcHttpRequest,
                error.response, RefreshRetryCallback(this, task, bbcHttpRequest, successCallback, errorCallback, error)
            )
        }
    }

    private fun <T> deliverResponse(
        responseParser: ResponseParser,
        bbcHttpRequest: HttpRequest<T>,
        successCallback: RequestExecutor.SuccessListener<T>,
        bbcHttpResponse: HttpResponse<T>,
    ) {
        // The caller's successCallback fires only if the parser calls back success on
        // ResponseCallback.
        responseParser.execute(bbcHttpRequest, bbcHttpResponse, ResponseCallback(successCallback, bbcHttpResponse))
    }

    /**
     * Ignores the response the parser passes in and always forwards the response captured at
     * construction.
     */
    private class ResponseCallback<T>(private val successCallback: RequestExecutor.SuccessListener<T>,  private val httpResponse: HttpResponse<T>) : ResponseParser.SuccessCallback {
        override fun success(response: HttpResponse<*>) {
            successCallback.success(httpResponse)
        }
    }

    /**
     * Holds everything needed to resend the original request once the parser has dealt with an
     * error.
     */
    private class RefreshRetryCallback<T>(
        private val client: AuthHttpClient,
        private val task: CancelableTask,
        private val bbcHttpRequest: HttpRequest<T>,
        private val successCallback: RequestExecutor.SuccessListener<T>,
        private val errorCallback: RequestExecutor.ErrorListener,
        private val error: RequestError,
    ) : ResponseParser.RequestCallback {

        override fun onSuccess() {
            // The retry passes the caller's raw callbacks, not the wrappers, so a second failure
            // goes straight to the caller and is not retried again.
            client.currentThreadWorker.post { retryRequest(client, task, bbcHttpRequest, successCallback, errorCallback) }
        }

        override fun onError(responseParserError: RefreshError) {
            // The RefreshError value is ignored; the caller receives the original RequestError.
            client.currentThreadWorker.post { notifyError(errorCallback, error) }
        }

        private fun notifyError(errorCallback: RequestExecutor.ErrorListener, error: RequestError) {
            errorCallback.error(error)
        }

        private fun retryRequest(client: AuthHttpClient, task: CancelableTask, bbcHttpRequest: HttpRequest<T>, successCallback: RequestExecutor.SuccessListener<T>, errorCallback: RequestExecutor.ErrorListener) {
            try {
                client.sendAuthorizedRequest(task, bbcHttpRequest, successCallback, errorCallback)
            } catch (x: AuthException) {
                client.reportError(errorCallback, 2002, x.message ?: "NotAuthorizedException")
            }

        }
    }

    /**
     * Blocks the calling thread, including while a token refresh runs.
     */
    override fun <RESPONSE_TYPE> executeWithFallback(request: HttpRequest<RESPONSE_TYPE>, requestWhenFlagpoleRed: () -> HttpRequest<RESPONSE_TYPE>): RequestResult<RESPONSE_TYPE> {
        return executeBlockingRequest(requestWhenFlagpoleRed, request)
    }

    override fun <RESPONSE_TYPE> execute(bbcHttpRequest: HttpRequest<RESPONSE_TYPE>): RequestResult<RESPONSE_TYPE> {
        // With no fallback, a nonzero flag returns failure 2001 after flagpole.update().
        return executeBlockingRequest(null, bbcHttpRequest)

    }

    override fun <RESPONSE_TYPE> enqueue(bbcHttpRequest: HttpRequest<RESPONSE_TYPE>, successCallback: RequestExecutor.SuccessListener<RESPONSE_TYPE>, errorCallback: RequestExecutor.ErrorListener): RequestTask? {
        // Returns null when the request is rejected up front; the error callback has already run
        // by then.
        return sendAsyncInternal(null, bbcHttpRequest, successCallback, errorCallback)
    }

    override fun <RESPONSE_TYPE> enqueueWithFallback(request: HttpRequest<RESPONSE_TYPE>, requestWhenFlagpoleRed: () -> HttpRequest<RESPONSE_TYPE>, success: RequestExecutor.SuccessListener<RESPONSE_TYPE>, error: RequestExecutor.ErrorListener): RequestTask? {
        return sendAsyncInternal(requestWhenFlagpoleRed, request, success, error)
    }
}
