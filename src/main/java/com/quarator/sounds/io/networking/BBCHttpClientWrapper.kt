package com.quarator.sounds.io.networking

import com.quarator.sounds.debugandtest.interception.DebugInterceptor
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import java.net.URL

/**
 * Adapts the HTTP client to NetworkClient. Every call reports through its callback, and failures
 * always come with an empty header map.
 */
class BBCHttpClientWrapper(private val bbcClient: uk.co.quarator.httpclient.a,
                           private val urlFactory: UrlFactory,
                           private val debugInterceptor: DebugInterceptor? = null,
                           private val requestBuilderProvider: (String) -> uk.co.quarator.httpclient.f.b<ByteArray> = DEFAULT_STRING_REQUEST_BUILDER) : NetworkClient {

    companion object {
        val DEFAULT_STRING_REQUEST_BUILDER = { url: String -> uk.co.quarator.httpclient.f.b.c(url) }
    }

    private fun buildGetRequest(urlWithParams: URL, headers: Map<String, String>?): uk.co.quarator.httpclient.f.a<String> {
        val responseProcessor = uk.co.quarator.httpclient.processors.b()
        val requestBuilder = requestBuilderProvider(urlWithParams.toString())
        headers?.let { requestBuilder.e(headers) }
        return requestBuilder.h(responseProcessor).a()
    }

    private fun buildRequest(method: String, url: URL, headers: Map<String, String>?, bodyJsonString: String): uk.co.quarator.httpclient.f.a<String>? {
        val responseProcessor = uk.co.quarator.httpclient.processors.b()
        val requestBuilder = requestBuilderProvider(url.toString())
        requestBuilder.f(method)
        requestBuilder.g(bodyJsonString)
        headers?.let { requestBuilder.e(headers) }
        return requestBuilder.h(responseProcessor).a()
    }

    // A debug interceptor, when present, may answer the request instead of the real client.
    private fun executeRequest(
            request: uk.co.quarator.httpclient.f.a<String>,
            listener: uk.co.quarator.httpclient.a.b<String>,
            errorListener: uk.co.quarator.httpclient.a.a_2
    ) {
        debugInterceptor?.let {
            if (it.shouldIntercept(request)) {
                it.intercept(request, listener)
                // Returning here means the real client is never called for an intercepted request.
                return
            }
        }

        bbcClient.b(request, listener, errorListener)
    }

    private fun handleResponse(
            response: uk.co.quarator.httpclient.c_2<String>?,
            url: URL,
            httpVerb: String,
            callback: (Result2<String>, Map<String, String>) -> Unit
    ) {
        // A body of only whitespace counts as empty, so "  " becomes a failure rather than
        // Success.
        val data = response?.c
        if (data == null || data.isBlank()) {
            // On failure the response headers are dropped in favour of an empty map.
            callback.invoke(Failure(HttpErrors.emptyResponseError(url, httpVerb)), mapOf())
        } else {
            // response is non-null here because data was read from it.
            callback.invoke(Success(data), response!!.d)
        }
    }

    override fun fetchBytes(url: URL, result: (Result2<ByteArray>) -> Unit) {
        val requestBuilder = requestBuilderProvider(url.toString())
        val request: uk.co.quarator.httpclient.f.a<ByteArray> = requestBuilder.a()

        bbcClient.b(request,
                object : uk.co.quarator.httpclient.a.b<ByteArray> {
                    override fun success(response: uk.co.quarator.httpclient.c_2<ByteArray>?) {
                        val bytes = response?.c
                        // A zero-length body is treated as a failure, the same as no body at all.
                        if (bytes == null || bytes.isEmpty()) {
                            result.invoke(Failure(HttpErrors.emptyResponseError(url, "GET")))
                        } else {
                            result.invoke(Success(bytes))
                        }
                    }
                },
                object : uk.co.quarator.httpclient.a.a_2 {
                    override fun error(bbcHttpClientError: uk.co.quarator.httpclient.b) {
                        result.invoke(Failure(HttpErrors.clientError(url, "GET", bbcHttpClientError)))
                    }
                })
    }

    override fun postJson(url: URL, jsonString: String, result: (Result2<String>, Map<String, String>) -> Unit, headers: Map<String, String>?) {
        val request = buildRequest("POST", url, headers, jsonString)
        bbcClient.b(request, object : uk.co.quarator.httpclient.a.b<String> {
            override fun success(response: uk.co.quarator.httpclient.c_2<String>) {
                // Unlike fetchText, an empty or blank body still counts as Success here.
                result.invoke(Success(response.c), response.d)
            }

        }, object : uk.co.quarator.httpclient.a.a_2 {
            override fun error(bbcHttpClientError: uk.co.quarator.httpclient.b) {
                result.invoke(Failure(HttpErrors.clientError(url, "POST", bbcHttpClientError)), mapOf())
            }

        })
    }

    override fun fetchText(
            url: URL,
            result: (Result2<String>, Map<String, String>) -> Unit,
            additionalQueryParams: Map<String, String>?,
            headers: Map<String, String>?
    ) {
        // The query parameters are merged into the URL first. Errors report this full URL, while
        // empty-response failures report the bare url.
        val requestUrl = urlFactory.buildUrl(url, additionalQueryParams)
        val request: uk.co.quarator.httpclient.f.a<String> = buildGetRequest(requestUrl, headers)
        executeRequest(
                request,
                object : uk.co.quarator.httpclient.a.b<String> {
                    override fun success(response: uk.co.quarator.httpclient.c_2<String>?) {
                        handleResponse(response, url, "GET", result)
                    }
                },
                object : uk.co.quarator.httpclient.a.a_2 {
                    override fun error(ex: uk.co.quarator.httpclient.b) {
                        result.invoke(Failure(HttpErrors.clientError(requestUrl, "GET", ex)), mapOf())
                    }
                }
        )
    }

    override fun deleteResource(
            url: URL,
            result: (Result2<Unit>, Map<String, String>) -> Unit,
            headers: Map<String, String>?
    ) {
        val requestBuilder = requestBuilderProvider(url.toString())
        requestBuilder.f("DELETE")
        headers?.let { requestBuilder.e(headers) }
        val request = requestBuilder.a()

        bbcClient.b(request,
                object : uk.co.quarator.httpclient.a.b<ByteArray> {
                    override fun success(response: uk.co.quarator.httpclient.c_2<ByteArray>) {
                        // The body is not read, so any successful response becomes Success(Unit)
                        // with its headers.
                        result.invoke(Success(Unit), response.d)
                    }
                },
                object : uk.co.quarator.httpclient.a.a_2 {
                    override fun error(bbcHttpClientError: uk.co.quarator.httpclient.b) {
                        result.invoke(Failure(HttpErrors.clientError(url, "DELETE", bbcHttpClientError)), mapOf())
                    }
                })
    }

}
