package app.auth.http

/**
 * Reports the auth client's internal failures by code (42xx), with a message where there is one.
 */
interface AuthReporter {
    fun reportError(code: Int)
    fun reportError(code: Int, message: String?)
}
