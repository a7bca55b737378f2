/*
 * build settles the client once: the main-thread client on its own, or that client wrapped in
 * CookieStoreClient when cookieStore was called first. The wrapper treats execute and enqueue
 * alike, adding the store's cookies before the request goes out and saving cookies from either a
 * success or an error response afterwards, both under the request's URL.
 */
package httpbuilder

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.cookie.CookieBridge
import app.network.MainThreadHttpClient
import app.network4.HttpResponse
import app.network4.RequestExecutor
import app.network4.RequestResult
import app.network4.RequestTask
import http.HttpRequest

/**
 * Builds an HTTP client that runs requests over HttpURLConnection and delivers enqueued results on
 * the main thread. With a cookie store set, each request carries the store's cookies for its URL
 * and each Set-Cookie of a response is written back to the store.
 */
class HttpClientBuilder(private val context: Context) {
    private var cookieStore: CookieBridge? = null

    fun cookieStore(cookieStore: CookieBridge): HttpClientBuilder = apply { this.cookieStore = cookieStore }

    fun build(): RequestExecutor {
        // The User-Agent is the http.agent system property, or the app's package name when that
        // property is unset.
        val userAgent = System.getProperty("http.agent") ?: context.packageName
        val client = MainThreadHttpClient(context, Handler(Looper.getMainLooper()), userAgent)
        // A store set after build does not reach a client that build has already returned.
        return cookieStore?.let { CookieStoreClient(client, it) } ?: client
    }

    private class CookieStoreClient(
        private val client: MainThreadHttpClient,
        private val cookieStore: CookieBridge,
    ) : RequestExecutor {
        override fun <RESPONSE_TYPE> execute(httpRequest: HttpRequest<RESPONSE_TYPE>): RequestResult<RESPONSE_TYPE> {
            val result = client.execute(withCookies(httpRequest))
            if (result.status == RequestResult.Status.SUCCESS) {
                keepCookies(httpRequest.url, result.data)
            } else {
                // An error's response may be null; keepCookies then saves nothing.
                keepCookies(httpRequest.url, result.error?.response)
            }
            return result
        }

        /**
         * Cookies are saved before the caller's listener is told of the result.
         */
        override fun <RESPONSE_TYPE> enqueue(
            request: HttpRequest<RESPONSE_TYPE>,
            successListener: RequestExecutor.SuccessListener<RESPONSE_TYPE>,
            errorListener: RequestExecutor.ErrorListener,
        ): RequestTask = client.enqueue(
            withCookies(request),
            RequestExecutor.SuccessListener { response ->
                keepCookies(request.url, response)
                successListener.success(response)
            },
            RequestExecutor.ErrorListener { error ->
                keepCookies(request.url, error.response)
                errorListener.error(error)
            },
        )

        private fun <RESPONSE_TYPE> withCookies(request: HttpRequest<RESPONSE_TYPE>): HttpRequest<RESPONSE_TYPE> {
            val cookies = cookieStore.getCookie(request.url)
            if (cookies.isEmpty()) return request
            // Adding the pair last replaces any header named exactly "Cookie"; one spelt in
            // another case stays beside it.
            return HttpRequest(request.url, request.method, request.headers + ("Cookie" to cookies), request.body, request.responseProcessor)
        }

        private fun keepCookies(url: String, response: HttpResponse<*>?) {
            // Header names match ignoring case, so "set-cookie" counts too; each matching value is
            // stored under the request URL, not any URL of the response.
            response?.headers
                ?.filterKeys { it.equals("Set-Cookie", ignoreCase = true) }
                ?.values
                ?.forEach { cookieStore.setCookie(url, it) }
        }
    }
}
