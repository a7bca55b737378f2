package app.auth.session

/**
 * A token the auth client needs is missing or cannot be read; names the client it concerns.
 */
class AuthException(val clientId: String, cause: Throwable) : Exception("Auth failure for client $clientId", cause)
