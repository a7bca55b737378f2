/*
 * Converts failures from the callback-based network client into the request exceptions used by the
 * suspending network layer. The extension function picks one exception type per client error type
 * and carries over its message, cause and request method. The private helper translates that
 * method into the other layer's enum. Callers receive null for any other exception and must fall
 * back to the original one themselves.
 */
package app.rms.data

import app.common2.HttpMethod
import app.network.HttpError
import app.theme3.RequestException.HttpException

/** Maps a network client error to the matching service exception, or null for any other exception. */
fun Exception.toServiceError(): Exception? {
    // Each branch copies message and cause unchanged; only InvalidStatusCode carries the HTTP
    // status and only UnknownError the client error code.
    return when (this) {
        is HttpError.EmptyResponse -> HttpException.EmptyResponse(
            message = message,
            cause = cause,
            requestMethod = method.toHttpMethod()
        )

        is HttpError.InvalidStatusCode -> HttpException.InvalidStatusCode(
            cause = cause,
            message = message,
            requestMethod = method.toHttpMethod(),
            httpErrorCode = errorCode
        )

        is HttpError.TimeOut -> HttpException.TimeOut(
            message = message,
            cause = cause,
            requestMethod = method.toHttpMethod()
        )

        is HttpError.UnknownError -> HttpException.Unknown(
            message = message,
            cause = cause,
            requestMethod = method.toHttpMethod(),
            clientErrorCode = clientErrorCode
        )

        else -> null
    }
}

/**
 * Maps each constant one to one; since this when has no else branch, it must name every source
 * constant to compile.
 */
private fun HttpMethod.toHttpMethod(): app.network3.HttpMethod = when (this) {
    HttpMethod.GET -> app.network3.HttpMethod.GET
    HttpMethod.POST -> app.network3.HttpMethod.POST
    HttpMethod.DELETE -> app.network3.HttpMethod.DELETE
    HttpMethod.UNKNOWN -> app.network3.HttpMethod.UNKNOWN
}
