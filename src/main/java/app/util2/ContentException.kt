/*
 * A closed set of content-loading failures, each a singleton without a cause.
 */
package app.util2

sealed class ContentException(cause: Throwable? = null) : Exception(cause) {

    object UnavailableException : ContentException()

    object OfflineException : ContentException()

    object TimeoutException : ContentException()

}
