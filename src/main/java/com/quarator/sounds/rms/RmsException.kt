/*
 * A closed hierarchy of errors from RMS calls, split into HTTP failures and JSON failures. The
 * private constructors limit subclasses to the nested ones, so a when over them can be exhaustive.
 * Each HTTP case records the request method, and two of them also carry a nullable error code.
 */
package com.quarator.sounds.rms

import com.quarator.sounds.util.HttpMethod

sealed class RmsException private constructor(message: String?, cause: Throwable?) : Exception(message, cause) {

    sealed class HttpException private constructor(message: String?, cause: Throwable?) : RmsException(message, cause) {
        /**
         * The data classes override message and cause and also pass them to the Exception
         * constructor, so both read the same values.
         */
        data class Unknown(override val message: String?, override val cause: Throwable?, val requestMethod: HttpMethod, val clientErrorCode: Int?) : HttpException(message, cause)
        data class TimeOut(override val message: String?, override val cause: Throwable?, val requestMethod: HttpMethod) : HttpException(message, cause)
        /**
         * httpErrorCode is nullable, so a status code may be absent even for this case.
         */
        data class InvalidStatusCode(override val message: String?, override val cause: Throwable?, val requestMethod: HttpMethod, val httpErrorCode: Int?) : HttpException(message, cause)
        data class EmptyResponse(override val message: String?, override val cause: Throwable?, val requestMethod: HttpMethod) : HttpException(message, cause)
    }

    class JsonException(message: String?, cause: Throwable?) : RmsException(message, cause)
}
