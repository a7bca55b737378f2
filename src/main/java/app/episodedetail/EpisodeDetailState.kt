/*
 * Two screen-level states the episode detail view model posts: Loading and Dismissed.
 */
package app.episodedetail

sealed class EpisodeDetailState {
    object Loading : EpisodeDetailState()
    object Dismissed : EpisodeDetailState()
}
