/*
 * Distinguishes why a profile fetch failed: the request could not be sent, the reply could not be
 * parsed, an HTTP status was rejected, or no cause is known.
 */
package uk.co.quarator.authtoolkit.profiles.network

/**
 * Sealed failure cases for profile fetch.
 */
sealed class ProfilesFetchException : Exception() {
    class RequestFailure(
        override val cause: Throwable?,
    ) : ProfilesFetchException()

    class ParseFailure(
        override val cause: Throwable?,
    ) : ProfilesFetchException()

    class HttpStatusFailure(
        private val httpStatusCode: Int,
    ) : ProfilesFetchException()

    class UnknownFailure : ProfilesFetchException()
}
