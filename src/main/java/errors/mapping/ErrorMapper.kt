/*
 * Converts fetch-layer errors into result states and translates the nested fetch HTTP method into
 * the app's own HTTP method type. The public mapper dispatches on the error subtype and calls the
 * private method converter for every network variant, while JSON errors carry a reason instead of
 * a method.
 */
package errors.mapping

import app.error.ResultState
import app.http.HttpMethod
import app.tallara.FetchError

object ErrorMapper {

    /**
     * The when expression must cover every fetch method value, so adding one breaks compilation
     * until it is mapped here; UNKNOWN maps to UNKNOWN.
     */
    private fun FetchError.NetworkError.HttpMethod.mapHttpMethod() =
        when (this) {
            FetchError.NetworkError.HttpMethod.GET -> HttpMethod.GET
            FetchError.NetworkError.HttpMethod.POST -> HttpMethod.POST
            FetchError.NetworkError.HttpMethod.DELETE -> HttpMethod.DELETE
            FetchError.NetworkError.HttpMethod.UNKNOWN -> HttpMethod.UNKNOWN
        }

    /**
     * Maps each fetch error one-to-one and keeps its request URL. Only InvalidStatusCode carries
     * the HTTP code; Unknown keeps its client code.
     */
    fun mapDataError(dataError: FetchError): ResultState =
        when (dataError) {
            is FetchError.JsonError -> ResultState.JsonError(dataError.requestUrl, dataError.errorReason)
            is FetchError.NetworkError.EmptyResponse -> ResultState.NetworkError.EmptyResponse(dataError.requestUrl, dataError.requestMethod.mapHttpMethod())
            is FetchError.NetworkError.InvalidStatusCode -> ResultState.NetworkError.InvalidStatusCode(dataError.requestUrl, dataError.requestMethod.mapHttpMethod(), dataError.httpErrorCode)
            is FetchError.NetworkError.TimeOut -> ResultState.NetworkError.TimeOut(dataError.requestUrl, dataError.requestMethod.mapHttpMethod())
            is FetchError.NetworkError.Unknown -> ResultState.NetworkError.Unknown(dataError.requestUrl, dataError.requestMethod.mapHttpMethod(), dataError.clientErrorCode)
        }

}
