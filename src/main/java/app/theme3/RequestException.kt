/*
 * Groups request failures into one sealed hierarchy so a when over RequestException can cover
 * every case without an else. HTTP failures are data classes that carry the request method, and
 * two carry an optional numeric code. GenericRequestException covers failures outside the HTTP
 * cases.
 */
package app.theme3

import app.network3.HttpMethod

sealed class RequestException(message: String?, cause: Throwable?) : Exception(message, cause) {

    sealed class HttpException(message: String?, cause: Throwable?) : RequestException(message, cause) {

        data class EmptyResponse(
            override val message: String?,
            override val cause: Throwable?,
            val requestMethod: HttpMethod
        ) : HttpException(message, cause)

        /**
         * httpErrorCode is nullable, so a status failure can be reported without a code.
         */
        data class InvalidStatusCode(
            override val message: String?,
            override val cause: Throwable?,
            val requestMethod: HttpMethod,
            val httpErrorCode: Int?
        ) : HttpException(message, cause)

        data class TimeOut(
            override val message: String?,
            override val cause: Throwable?,
            val requestMethod: HttpMethod
        ) : HttpException(message, cause)

        /**
         * clientErrorCode is kept separate from httpErrorCode, and it too may be null.
         */
        data class Unknown(
            override val message: String?,
            override val cause: Throwable?,
            val requestMethod: HttpMethod,
            val clientErrorCode: Int?
        ) : HttpException(message, cause)
    }

    class GenericRequestException(message: String?, cause: Throwable?) : RequestException(message, cause)
}
