/*
 * A sealed hierarchy of HTTP failures in which each data class records the request URL and method,
 * plus any case-specific code. Each case builds the Exception message from those values. For
 * example, InvalidStatusCode with errorCode 404 ends in "ErrorCode:404", and a null errorCode
 * prints as "null".
 */
package com.quarator.sounds.httpclient.api

import com.quarator.sounds.util.HttpMethod
import java.net.URL

sealed class HttpException(override val message: String?) : Exception(message) {
    data class InvalidStatusCode(
        val url: URL,
        val method: HttpMethod,
        val errorCode: Int?
    ) : HttpException("Invalid status code. URL:$url, METHOD:$method, ErrorCode:$errorCode")
    data class EmptyResponse(
        val url: URL,
        val method: HttpMethod
    ) : HttpException("Empty response. URL:$url, METHOD:$method")
    data class TimeOut(
        val url: URL,
        val method: HttpMethod
    ) : HttpException("Time out. URL:$url, METHOD:$method")
    data class Unknown(
        val url: URL,
        val method: HttpMethod,
        val clientErrorCode: Int
    ) : HttpException("Unknown. URL:$url, METHOD:$method, ClientErrorCode:$clientErrorCode")
}
