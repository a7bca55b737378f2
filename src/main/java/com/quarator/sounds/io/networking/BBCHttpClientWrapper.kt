/*
 * Adapts a RequestExecutor to the NetworkClient interface and reports each outcome as a Result2
 * through a callback, which for text and delete calls also receives the response headers. Every
 * request starts from requestBuilderProvider with the URL string, and text requests attach a
 * processor that decodes the body as UTF-8. Only fetchText goes through executeRequest, where a
 * debug interceptor can answer in place of the network; the other calls enqueue directly. Executor
 * errors become HttpErrors.clientError failures with an empty header map, and missing or blank
 * bodies become emptyResponseError in fetchText and fetchBytes.
 */
package com.quarator.sounds.io.networking

import app.network.UrlBuilder
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import com.quarator.sounds.debugandtest.interception.DebugInterceptor
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import http.HttpRequest
import http.HttpRequestBuilder
import java.net.URL
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor

/**
 * requestBuilderProvider is called once per request with the final URL string, so a different
 * lambda can give each request a preconfigured builder.
 */
class BBCHttpClientWrapper(private val bbcClient: RequestExecutor,
                           private val urlFactory: UrlBuilder,
                           private val debugInterceptor: DebugInterceptor? = null,
                           private val requestBuilderProvider: (String) -> HttpRequestBuilder<ByteArray> = DEFAULT_STRING_REQUEST_BUILDER) : NetworkClient {

    companion object {
        /**
         * The default provider builds straight from the URL string with no extra configuration.
         */
        val DEFAULT_STRING_REQUEST_BUILDER = { url: String -> HttpRequestBuilder.to(url) }
    }

    /**
     * No method is set here, so the request uses whatever method the builder starts with; headers
     * are applied only when the map is non-null.
     */
    private fun buildGetRequest(urlWithParams: URL, headers: Map<String, String>?): HttpRequest<String> {
        // The processor turns the raw response bytes into a String, which becomes parsedData on
        // the response.
        val responseProcessor = BBCHttpResponseProcessor<ByteArray, String> { bytes -> String(bytes, Charsets.UTF_8) }
        val requestBuilder = requestBuilderProvider(urlWithParams.toString())
        headers?.let { requestBuilder.headers(headers) }
        return requestBuilder.withResponseProcessor(responseProcessor).build()
    }

    /**
     * Sets the given verb and the body string before the headers and processor; postJson passes
     * "POST" and the JSON text.
     */
    private fun buildRequest(method: String, url: URL, headers: Map<String, String>?, bodyJsonString: String): HttpRequest<String>? {
        val responseProcessor = BBCHttpResponseProcessor<ByteArray, String> { bytes -> String(bytes, Charsets.UTF_8) }
        val requestBuilder = requestBuilderProvider(url.toString())
        requestBuilder.withMethod(method)
        requestBuilder.body(bodyJsonString)
        headers?.let { requestBuilder.headers(headers) }
        return requestBuilder.withResponseProcessor(responseProcessor).build()
    }

    // A debug interceptor, when present, may answer the request instead of the real client.
    private fun executeRequest(
            request: HttpRequest<String>,
            listener: RequestExecutor.SuccessListener<String>,
            errorListener: RequestExecutor.ErrorListener
    ) {
        debugInterceptor?.let {
            if (it.shouldIntercept(request)) {
                // On interception only the success listener is handed over and the return skips
                // enqueue, so the real client never sees the request.
                it.intercept(request, listener)
                return
            }
        }

        bbcClient.enqueue(request, listener, errorListener)
    }

    private fun handleResponse(
            response: HttpResponse<String>?,
            url: URL,
            httpVerb: String,
            callback: (Result2<String>, Map<String, String>) -> Unit
    ) {
        // A null response, a null body or a whitespace-only body such as "  " all take the failure
        // branch, with an empty header map.
        val data = response?.parsedData
        if (data == null || data.isBlank()) {
            callback.invoke(Failure(HttpErrors.emptyResponseError(url, httpVerb)), mapOf())
        } else {
            // The !! cannot fail here, because a non-null data means response was non-null.
            callback.invoke(Success(data), response!!.headers)
        }
    }

    override fun fetchBytes(url: URL, result: (Result2<ByteArray>) -> Unit) {
        val requestBuilder = requestBuilderProvider(url.toString())
        val request: HttpRequest<ByteArray> = requestBuilder.build()

        bbcClient.enqueue(request,
                object : RequestExecutor.SuccessListener<ByteArray> {
                    override fun success(response: HttpResponse<ByteArray>?) {
                        val bytes = response?.parsedData
                        // A zero-length body counts as empty, so a response with no bytes is
                        // reported as a Failure rather than as Success of an empty array.
                        if (bytes == null || bytes.isEmpty()) {
                            result.invoke(Failure(HttpErrors.emptyResponseError(url, "GET")))
                        } else {
                            result.invoke(Success(bytes))
                        }
                    }
                },
                object : RequestExecutor.ErrorListener {
                    override fun error(bbcHttpClientError: RequestError) {
                        result.invoke(Failure(HttpErrors.clientError(url, "GET", bbcHttpClientError)))
                    }
                })
    }

    override fun postJson(url: URL, jsonString: String, result: (Result2<String>, Map<String, String>) -> Unit, headers: Map<String, String>?) {
        val request = buildRequest("POST", url, headers, jsonString)
        bbcClient.enqueue(request, object : RequestExecutor.SuccessListener<String> {
            override fun success(response: HttpResponse<String>) {
                // Unlike fetchText, the body is passed on as-is, with no blank check.
                result.invoke(Success(response.parsedData), response.headers)
            }

        }, object : RequestExecutor.ErrorListener {
            override fun error(bbcHttpClientError: RequestError) {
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
        // Extra query parameters are merged into the URL before the request is built. Client
        // errors report requestUrl with those parameters, while empty-body failures from
        // handleResponse report the original url.
        val requestUrl = urlFactory.withParameters(url, additionalQueryParams)
        val request: HttpRequest<String> = buildGetRequest(requestUrl, headers)
        executeRequest(
                request,
                object : RequestExecutor.SuccessListener<String> {
                    override fun success(response: HttpResponse<String>?) {
                        handleResponse(response, url, "GET", result)
                    }
                },
                object : RequestExecutor.ErrorListener {
                    override fun error(ex: RequestError) {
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
        requestBuilder.withMethod("DELETE")
        headers?.let { requestBuilder.headers(headers) }
        val request = requestBuilder.build()

        // The response is typed as bytes, but its body is ignored: any success is reported as
        // Success(Unit) together with the response headers.
        bbcClient.enqueue(request,
                object : RequestExecutor.SuccessListener<ByteArray> {
                    override fun success(response: HttpResponse<ByteArray>) {
                        result.invoke(Success(Unit), response.headers)
                    }
                },
                object : RequestExecutor.ErrorListener {
                    override fun error(bbcHttpClientError: RequestError) {
                        result.invoke(Failure(HttpErrors.clientError(url, "DELETE", bbcHttpClientError)), mapOf())
                    }
                })
    }

}
