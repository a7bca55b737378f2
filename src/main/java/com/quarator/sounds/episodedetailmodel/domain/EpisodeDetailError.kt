/*
 * A closed set of episode detail errors, so a `when` over the type can cover every case. All cases
 * except DataFetchingError are stateless singletons created with no cause. DataFetchingError takes
 * a required throwable and passes it on as the exception cause.
 */
package com.quarator.sounds.episodedetailmodel.domain

sealed class EpisodeDetailError(cause: Throwable? = null) : Exception(cause) {

    object MalformedEpisodeDetail : EpisodeDetailError(null)
    object NoPlayableFoundError : EpisodeDetailError(null)

    object InvalidLoadingQuery : EpisodeDetailError(null)
    object NullBroadcast : EpisodeDetailError(null)
    object DownloadItemNotFoundError : EpisodeDetailError(null)
    object DownloadedTracklistNotFoundError : EpisodeDetailError(null)
    object LiveItemNotBookmarkable : EpisodeDetailError(null)
    object DownloadError : EpisodeDetailError(null)

    object DuplicateItemInQueue : EpisodeDetailError(null)
    object UnexpectedPlayQueueManipulationError : EpisodeDetailError(null)
    object NotYetLoadedError : EpisodeDetailError(null)

    /**
     * This nested sealed group lets callers match any unsupported-operation error with a single
     * branch.
     */
    sealed class OperationNotSupported : EpisodeDetailError(null) {
        object MissingParentContainer : OperationNotSupported()
    }

    class DataFetchingError(
        cause: Throwable
    ) : EpisodeDetailError(cause)
}
