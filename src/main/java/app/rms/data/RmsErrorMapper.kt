/*
 * Converts network-layer RequestException cases into app ResultState errors, attaching the full
 * request URL to each. HTTP failures become the matching NetworkError with the request method
 * translated to the app's HttpMethod, plus the client or HTTP code where the case has one. A
 * generic request exception becomes a JsonError carrying its message. The when is an expression
 * with no else branch, so a new exception subtype must be mapped here before the code compiles.
 */
package app.rms.data

import app.error.ResultState
import app.error.ResultState.NetworkError
import app.http.HttpMethod
import app.theme3.RequestException
import java.net.URL

/**
 * Every branch builds a java.net.URL, which throws MalformedURLException for a string without a
 * known protocol, so a bad joined URL makes this throw instead of returning.
 */
internal fun RequestException.toRequestError(requestUrl: String): ResultState {
    return when (this) {
        is RequestException.HttpException.Unknown -> {
            NetworkError.Unknown(
                requestUrl = URL(requestUrl),
                requestMethod = this.requestMethod.toHttpMethod(),
                clientErrorCode = this.clientErrorCode
            )
        }

        is RequestException.HttpException.TimeOut -> {
            NetworkError.TimeOut(
                requestUrl = URL(requestUrl),
                requestMethod = this.requestMethod.toHttpMethod()
            )
        }

        is RequestException.HttpException.InvalidStatusCode -> {
            NetworkError.InvalidStatusCode(
                requestUrl = URL(requestUrl),
                requestMethod = this.requestMethod.toHttpMethod(),
                httpErrorCode = this.httpErrorCode
            )
        }

        is RequestException.GenericRequestException -> {
            ResultState.JsonError(
                requestUrl = URL(requestUrl),
                errorReason = this.message
            )
        }

        is RequestException.HttpException.EmptyResponse -> {
            NetworkError.EmptyResponse(
                requestUrl = URL(requestUrl),
                requestMethod = this.requestMethod.toHttpMethod()
            )
        }
    }
}

/**
 * Maps each network-layer method to the same-named app method, with UNKNOWN kept as UNKNOWN; the
 * receiver is fully qualified because both enums are named HttpMethod.
 */
private fun app.network3.HttpMethod.toHttpMethod(): HttpMethod {
    return when(this) {
        app.network3.HttpMethod.GET -> HttpMethod.GET
        app.network3.HttpMethod.POST -> HttpMethod.POST
        app.network3.HttpMethod.DELETE -> HttpMethod.DELETE
        app.network3.HttpMethod.UNKNOWN -> HttpMethod.UNKNOWN
    }
}
