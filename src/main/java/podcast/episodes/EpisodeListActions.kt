/*
 * Receives user actions from an episode list screen. Per-episode calls pass both the episode
 * identifier and its position in the list, while the other calls take no episode.
 */
package podcast.episodes

import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier

interface EpisodeListActions {
    fun onSortChanged(sortByOption: EpisodeSortOption)
    fun onPlayEpisode(episodeIdentifier: EpisodeIdentifier, position: Int)
    /**
     * Gets the play-all button's current state rather than a bare click.
     */
    fun onPlayAllClicked(playAllButtonState: EpisodeAction)
    fun onDownloadEpisode(episodeIdentifier: EpisodeIdentifier, position: Int)
    fun onRemoveEpisode(episodeIdentifier: EpisodeIdentifier, position: Int)
    fun onSubscriptionChanged(isSubscribed: Boolean)
    fun onBookmarkToggle()
    fun onDownload()
    fun onShare(shareDestination: String?)
    fun onRetry()
    fun onRefresh()
}
