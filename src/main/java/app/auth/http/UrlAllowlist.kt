package app.auth.http

import http.HttpRequest

/**
 * Decides which requests may carry the user's access token.
 */
interface UrlAllowlist {
    fun isAllowed(request: HttpRequest<*>): Boolean
}
