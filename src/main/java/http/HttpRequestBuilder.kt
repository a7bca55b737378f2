package http

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor

/**
 * Starts as a GET with no headers or body whose response stays raw bytes. A later header with the
 * same name replaces the earlier one.
 */
class HttpRequestBuilder<RESPONSE_TYPE> private constructor(
    private val url: String,
    private val responseProcessor: BBCHttpResponseProcessor<ByteArray, RESPONSE_TYPE>
) {
    private var method = "GET"
    private val headers = LinkedHashMap<String, String>()
    private var body: ByteArray? = null

    fun withMethod(method: String) = apply { this.method = method }

    fun method(method: String) = withMethod(method)

    fun header(name: String, value: String) = apply { headers[name] = value }

    fun headers(headers: Map<String, String>) = apply { this.headers.putAll(headers) }

    fun withHeaders(headers: Map<String, String>) = headers(headers)

    /**
     * The body is sent as UTF-8 bytes.
     */
    fun body(body: String) = apply { this.body = body.toByteArray(Charsets.UTF_8) }

    /**
     * Returns a builder with the same method, headers and body whose requests deliver what the
     * processor makes of the response body.
     */
    fun <T> withResponseProcessor(processor: BBCHttpResponseProcessor<ByteArray, T>): HttpRequestBuilder<T> {
        val builder = HttpRequestBuilder(url, processor)
        builder.method = method
        builder.headers.putAll(headers)
        builder.body = body
        return builder
    }

    fun build(): HttpRequest<RESPONSE_TYPE> = HttpRequest(url, method, headers.toMap(), body, responseProcessor)

    companion object {
        @JvmStatic
        fun to(url: String): HttpRequestBuilder<ByteArray> =
            HttpRequestBuilder(url, BBCHttpResponseProcessor { bytes -> bytes })

        @JvmStatic
        fun forUrl(url: String): HttpRequestBuilder<ByteArray> = to(url)

        @JvmStatic
        fun get(url: String): HttpRequestBuilder<ByteArray> = to(url)
    }
}
