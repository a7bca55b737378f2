package app.auth.http

/**
 * Tells whether the active user's access token can be sent as it is.
 */
interface ActiveUserAccessTokenValidator {
    fun validate(): Boolean
}
