/*
 * Three outcomes a detail source emits: empty, loading, or loaded metadata.
 */
package app.download8

sealed class EpisodeDetailState {
    object EmptyState : EpisodeDetailState()
    object LoadingState : EpisodeDetailState()
    data class LoadedState(
        val episodeDetailMetadata: EpisodeDetailMetadata,
    ) : EpisodeDetailState()
}
