/*
 * Closed set of failure types: one wrapper that keeps an underlying Throwable as its cause, and
 * singleton objects that carry no cause. Because the hierarchy is sealed, a `when` over it can be
 * exhaustive.
 */
package app.download8

sealed class EpisodeDetailException(cause: Throwable? = null) : Exception(cause) {

    class WrappedException(cause: Throwable) :
        EpisodeDetailException(cause)

    object TimeoutError : EpisodeDetailException()

    object NotFoundError : EpisodeDetailException()

    object ServerError : EpisodeDetailException()

    object ForbiddenError : EpisodeDetailException()

    object UnauthorizedError : EpisodeDetailException()

    object GeoblockedError : EpisodeDetailException()

    object ExpiredError : EpisodeDetailException()

    /**
     * Nested sealed group whose only member is UnknownLoadFailure, so matching LoadFailureError
     * covers it.
     */
    sealed class LoadFailureError : EpisodeDetailException() {
        object UnknownLoadFailure : LoadFailureError()
    }

    object UnavailableError : EpisodeDetailException()

    object NoNetworkError : EpisodeDetailException()

    object OfflineError : EpisodeDetailException()
}
