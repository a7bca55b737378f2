/*
 * Sealed set of HTTP failure cases, each carrying the request URL and method. The status-code case
 * adds a nullable integer code, and the unknown case adds a non-null client error code.
 */
package com.quarator.sounds.io.networking

import com.quarator.sounds.util.HttpMethod
import java.net.URL

sealed class HttpException : Exception() {
    data class TimeOut(val url: URL, val method: HttpMethod) : HttpException()
    data class EmptyResponse(val url: URL, val method: HttpMethod) : HttpException()
    data class InvalidStatusCode(val url: URL, val method: HttpMethod, val errorCode: Int?) :
        HttpException()

    data class Unknown(
        val url: URL,
        val method: HttpMethod,
        val clientErrorCode: Int
    ) : HttpException()
}
