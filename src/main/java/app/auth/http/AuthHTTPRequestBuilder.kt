package app.auth.http

import app.token.AccessToken
import http.HttpRequest

/**
 * The same request with the access token added as a bearer Authorization header.
 */
class AuthHTTPRequestBuilder {
    fun <T> buildRequest(request: HttpRequest<T>, accessToken: AccessToken): HttpRequest<T> =
        HttpRequest(
            request.url,
            request.method,
            request.headers + ("Authorization" to "Bearer ${accessToken.tokenValue}"),
            request.body,
            request.responseProcessor
        )
}
