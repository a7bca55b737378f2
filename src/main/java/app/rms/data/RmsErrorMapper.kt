package app.rms.data

import app.error.ResultState
import app.error.ResultState.NetworkError
import app.http.HttpMethod
import app.theme3.RequestException
import java.net.URL

/**
 * Each RequestException subtype becomes a ResultState for monitoring. URL(requestUrl) throws
 * MalformedURLException unless requestUrl is a full absolute URL, so pass base plus path.
 */
internal fun RequestException.toRequestError(requestUrl: String): ResultState {
    // The when has no else branch, so a new RequestException subtype fails to compile until it is
    // mapped here.
    return when (this) {
        is RequestException.HttpException.UnknownException -> {
            NetworkError.Unknown(
                url = URL(requestUrl),
                httpMethod = this.requestMethod.toHttpMethod(),
                errorCode = this.clientErrorCode
            )
        }

        is RequestException.HttpException.TimeOutException -> {
            NetworkError.TimeOut(
                url = URL(requestUrl),
                httpMethod = this.requestMethod.toHttpMethod()
            )
        }

        is RequestException.HttpException.InvalidStatusCodeException -> {
            NetworkError.InvalidStatusCode(
                url = URL(requestUrl),
                httpMethod = this.requestMethod.toHttpMethod(),
                httpStatusCode = this.httpErrorCode
            )
        }

        is RequestException.GenericRequestException -> {
            // Reported as a JSON error carrying only the message, with no HTTP method or code.
            ResultState.JsonError(
                url = URL(requestUrl),
                exception = this.message
            )
        }

        is RequestException.HttpException.EmptyResponseException -> {
            NetworkError.EmptyResponse(
                url = URL(requestUrl),
                httpMethod = this.requestMethod.toHttpMethod()
            )
        }
    }
}

private fun app.network3.HttpMethod.toHttpMethod(): HttpMethod {
    // This when is exhaustive with no else, so a new network3 HttpMethod value must be mapped here
    // before it compiles.
    return when(this) {
        app.network3.HttpMethod.GET -> HttpMethod.GET
        app.network3.HttpMethod.POST -> HttpMethod.POST
        app.network3.HttpMethod.DELETE -> HttpMethod.DELETE
        app.network3.HttpMethod.UNKNOWN -> HttpMethod.UNKNOWN
    }
}
