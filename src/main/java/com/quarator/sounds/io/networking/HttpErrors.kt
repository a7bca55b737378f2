package com.quarator.sounds.io.networking

import app.network.MainThreadHttpClient
import app.network4.RequestError
import com.quarator.sounds.util.HttpMethod
import java.net.URL

/**
 * Builds the HttpError of a failed call from its URL and verb ("GET", "POST", "DELETE"; any other
 * verb is UNKNOWN).
 */
object HttpErrors {

    private fun methodOf(httpVerb: String): HttpMethod =
        HttpMethod.values().firstOrNull { it.name == httpVerb } ?: HttpMethod.UNKNOWN

    fun emptyResponseError(url: URL, httpVerb: String): HttpError =
        HttpError.EmptyResponse(url, methodOf(httpVerb))

    /**
     * A response carries the status code; any other failure is a timeout or an unknown client error
     * with the client's code.
     */
    fun clientError(url: URL, httpVerb: String, error: RequestError): HttpError {
        val method = methodOf(httpVerb)
        val response = error.response
        return when {
            response != null -> HttpError.InvalidStatusCode(url, method, response.statusCode)
            error.statusCode == MainThreadHttpClient.ERROR_TIMEOUT -> HttpError.TimeOut(url, method)
            else -> HttpError.Unknown(url, method, error.statusCode)
        }
    }
}
