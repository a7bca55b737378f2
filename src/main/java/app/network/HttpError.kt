/*
 * Models HTTP failures as a sealed exception hierarchy, so a when over HttpError can cover every
 * case; each subtype records the URL and HttpMethod of the failed request.
 */
package app.network

import app.common2.HttpMethod
import java.net.URL

sealed class HttpError : Exception() {

    abstract val url: URL
    abstract val method: HttpMethod

    data class InvalidStatusCode(
        override val url: URL,
        override val method: HttpMethod,
        val errorCode: Int?
    ) : HttpError()

    /**
     * Carries an integer clientErrorCode in place of a nullable status code.
     */
    data class UnknownError(
        override val url: URL,
        override val method: HttpMethod,
        val clientErrorCode: Int
    ) : HttpError()

    data class TimeOut(
        override val url: URL,
        override val method: HttpMethod
    ) : HttpError()

    data class EmptyResponse(
        override val url: URL,
        override val method: HttpMethod
    ) : HttpError()
}
