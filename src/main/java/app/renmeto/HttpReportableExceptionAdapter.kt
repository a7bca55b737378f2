/*
 * Converts network-layer HttpError values into reportable FetchError.NetworkError values, carrying
 * over URL, HTTP method and any error code.
 */
package app.renmeto

import app.common2.HttpMethod
import app.network.HttpError
import app.tallara.FetchError

class HttpReportableExceptionAdapter: ReportableExceptionAdapter<HttpError> {
    override fun convert(exception: HttpError): FetchError = exception.toHttpError()
}

/**
 * Every case keeps the URL and converted method; only InvalidStatusCode passes errorCode and only
 * UnknownError passes clientErrorCode.
 */
private fun HttpError.toHttpError() = when(this) {
    is HttpError.InvalidStatusCode -> FetchError.NetworkError.InvalidStatusCode(url, method.toHttpMethod(), errorCode)
    is HttpError.EmptyResponse -> FetchError.NetworkError.EmptyResponse(url, method.toHttpMethod())
    is HttpError.TimeOut -> FetchError.NetworkError.TimeOut(url, method.toHttpMethod())
    is HttpError.UnknownError -> FetchError.NetworkError.Unknown(url, method.toHttpMethod(), clientErrorCode)
}

/**
 * Name-for-name mapping, including UNKNOWN for methods the network layer could not identify.
 */
private fun HttpMethod.toHttpMethod() = when(this) {
    HttpMethod.GET -> FetchError.NetworkError.HttpMethod.GET
    HttpMethod.POST -> FetchError.NetworkError.HttpMethod.POST
    HttpMethod.DELETE -> FetchError.NetworkError.HttpMethod.DELETE
    HttpMethod.UNKNOWN -> FetchError.NetworkError.HttpMethod.UNKNOWN
}
