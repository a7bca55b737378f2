/*
 * Describes failed fetches as a closed hierarchy: network failures carry the request URL and HTTP
 * method, and JSON failures carry the URL with an optional reason. Both levels are sealed, so a
 * `when` over FetchError can be exhaustive.
 */
package app.tallara

import java.net.URL

public sealed class FetchError {
    public sealed class NetworkError : FetchError() {
        public data class EmptyResponse(
            val requestUrl: URL,
            val requestMethod: HttpMethod
        ) : NetworkError() {
        }

        /**
         * Only GET, POST and DELETE have their own constants, so any other verb can only be
         * recorded as UNKNOWN.
         */
        public enum class HttpMethod { GET, POST, DELETE, UNKNOWN }

        /**
         * httpErrorCode is nullable, so this case can be built without a known status number.
         */
        public data class InvalidStatusCode(
            val requestUrl: URL,
            val requestMethod: HttpMethod,
            val httpErrorCode: Int?
        ) : NetworkError()

        public data class TimeOut(
            val requestUrl: URL,
            val requestMethod: HttpMethod
        ) : NetworkError()

        public data class Unknown(
            val requestUrl: URL,
            val requestMethod: HttpMethod,
            val clientErrorCode: Int?
        ) : NetworkError()
    }

    public data class JsonError(
        val requestUrl: URL,
        val errorReason: String?
    ) : FetchError()
}
