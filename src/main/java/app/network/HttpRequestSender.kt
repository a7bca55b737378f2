package app.network

import app.common2.HttpMethod
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import http.HttpRequest
import http.HttpRequestBuilder
import java.net.URL
import result.LegacyResult
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor

/**
 * Adapts a RequestExecutor to HttpClient. Every call reports through its callback, and failures
 * always come with an empty header map. Each request is logged to the network logger, which is
 * told whether it succeeded or failed.
 */
class HttpRequestSender(
    private val requestExecutor: RequestExecutor,
    private val urlBuilder: UrlBuilder,
    private val networkLogger: RequestManager,
    private val requestBuilderProvider: (String) -> HttpRequestBuilder<ByteArray>
) : HttpClient {

    /**
     * Makes senders that share the URL builder, the logger and the request builder provider. A
     * null provider means plain HttpRequestBuilder.to.
     */
    class Builder(
        private val urlBuilder: UrlBuilder,
        private val networkLogger: RequestManager,
        private val requestBuilderProvider: ((String) -> HttpRequestBuilder<ByteArray>)?
    ) {
        fun create(requestExecutor: RequestExecutor): HttpRequestSender = HttpRequestSender(
            requestExecutor,
            urlBuilder,
            networkLogger,
            requestBuilderProvider ?: { url -> HttpRequestBuilder.to(url) }
        )
    }

    private val stringProcessor = BBCHttpResponseProcessor<ByteArray, String> { bytes -> String(bytes, Charsets.UTF_8) }

    private fun buildStringRequest(method: String, url: URL, headers: Map<String, String>?, body: String?): HttpRequest<String> {
        val requestBuilder = requestBuilderProvider(url.toString()).withMethod(method)
        headers?.let { requestBuilder.headers(it) }
        body?.let { requestBuilder.body(it) }
        return requestBuilder.withResponseProcessor(stringProcessor).build()
    }

    /**
     * A response carries the status code; any other failure is a timeout or an unknown client error
     * with the executor's code.
     */
    private fun clientError(url: URL, method: HttpMethod, error: RequestError): HttpError {
        val response = error.response
        return when {
            response != null -> HttpError.InvalidStatusCode(url, method, response.statusCode)
            error.statusCode == MainThreadHttpClient.ERROR_TIMEOUT -> HttpError.TimeOut(url, method)
            else -> HttpError.UnknownError(url, method, error.statusCode)
        }
    }

    private fun <T> send(
        request: HttpRequest<T>,
        logId: java.util.UUID,
        onSuccess: (HttpResponse<T>) -> Unit,
        onError: (RequestError) -> Unit
    ) {
        requestExecutor.enqueue(
            request,
            { response ->
                networkLogger.dismiss(logId)
                onSuccess(response)
            },
            { error ->
                networkLogger.cancel(logId)
                onError(error)
            }
        )
    }

    override fun fetchBytes(url: URL, result: (LegacyResult<ByteArray>) -> Unit) {
        val request = requestBuilderProvider(url.toString()).build()
        send(request, networkLogger.enqueueBytesRequest(request), { response ->
            val bytes = response.parsedData
            // A zero-length body is treated as a failure, the same as no body at all.
            if (bytes == null || bytes.isEmpty()) {
                result.invoke(LegacyResult.LegacyFailure(HttpError.EmptyResponse(url, HttpMethod.GET)))
            } else {
                result.invoke(LegacyResult.LegacySuccess(bytes))
            }
        }, { error ->
            result.invoke(LegacyResult.LegacyFailure(clientError(url, HttpMethod.GET, error)))
        })
    }

    override fun postJson(
        url: URL,
        jsonString: String,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    ) {
        val request = buildStringRequest("POST", url, headers, jsonString)
        send(request, networkLogger.enqueueStringRequest(request), { response ->
            // Unlike getString, an empty body still counts as success here.
            result.invoke(LegacyResult.LegacySuccess(response.parsedData ?: ""), response.headers ?: mapOf())
        }, { error ->
            result.invoke(LegacyResult.LegacyFailure(clientError(url, HttpMethod.POST, error)), mapOf())
        })
    }

    /**
     * Sends a DELETE. The body is not read, so any successful response is a success with its
     * headers.
     */
    override fun fetchEmpty(
        url: URL,
        result: (LegacyResult<Unit>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    ) {
        val requestBuilder = requestBuilderProvider(url.toString()).withMethod("DELETE")
        headers?.let { requestBuilder.headers(it) }
        val request = requestBuilder.build()
        send(request, networkLogger.enqueueBytesRequest(request), { response ->
            result.invoke(LegacyResult.LegacySuccess(Unit), response.headers ?: mapOf())
        }, { error ->
            result.invoke(LegacyResult.LegacyFailure(clientError(url, HttpMethod.DELETE, error)), mapOf())
        })
    }

    /**
     * The parameters are added to the URL's query first; errors report that full URL. A blank body
     * is an empty-response failure.
     */
    override fun getString(
        url: URL,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        parameters: Map<String, String>?,
        headers: Map<String, String>?
    ) {
        val requestUrl = urlBuilder.withParameters(url, parameters)
        val request = buildStringRequest("GET", requestUrl, headers, null)
        send(request, networkLogger.enqueueStringRequest(request), { response ->
            val data = response.parsedData
            if (data == null || data.isBlank()) {
                result.invoke(LegacyResult.LegacyFailure(HttpError.EmptyResponse(requestUrl, HttpMethod.GET)), mapOf())
            } else {
                result.invoke(LegacyResult.LegacySuccess(data), response.headers ?: mapOf())
            }
        }, { error ->
            result.invoke(LegacyResult.LegacyFailure(clientError(requestUrl, HttpMethod.GET, error)), mapOf())
        })
    }
}
