package http

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor

/**
 * One HTTP call: its URL, method, headers and body, and the processor that turns the response body
 * into the RESPONSE_TYPE handed to listeners. Built by HttpRequestBuilder.
 */
class HttpRequest<RESPONSE_TYPE>(
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val body: ByteArray?,
    val responseProcessor: BBCHttpResponseProcessor<ByteArray, RESPONSE_TYPE>
)
