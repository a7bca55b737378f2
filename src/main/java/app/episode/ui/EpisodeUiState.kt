/*
 * Models the episode screen as a sealed hierarchy with exactly three states. Loading and Error
 * carry no data. Loaded gathers the display strings, nested sub-states for subscribing,
 * bookmarking, downloads, sharing, more options, more episodes and playback, plus callbacks for
 * page-view and add-to-queue events.
 */
package app.episode.ui

import app.download7.DownloadInterruptionState
import app.download8.DisplayValue
import app.playable.actions.Outcome
import app.ui.molecules.TrackUiState

sealed class EpisodeUiState {
    object Loading : EpisodeUiState()
    /**
     * Nullable strings stand for values that may be absent; because this is a data class, equals
     * also compares the function-typed fields by their own equals.
     */
    data class Loaded(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        val duration: DisplayValue?,
        val daysLeftLabel: String?,
        val displayTimeLabels: Boolean,
        val broadcastDate: String?,
        val broadcastTimeLabel: String?,
        val liveBroadcastTimeLabel: String?,
        val formattedReleaseDate: String?,
        val formattedDownloadSize: String?,
        val formattedAvailabilityDate: String?,
        val synopsis: String?,
        val episodeImageUISource: EpisodeImageSource,
        val stationLogoUrlTemplate: String?,
        val guidanceWarningMessage: String?,
        val subscribedUiState: SubscribedUiState,
        val bookmarkUiState: BookmarkUiState,
        val trackList: List<TrackUiState>,
        val downloadsUiState: DownloadUiState,
        val downloadInterruptionStatus: DownloadInterruptionState,
        val shareUIState: ShareUiState,
        val moreOptionsUIState: MoreOptionsButtonState,
        val moreEpisodesUiState: MoreEpisodesUiState,
        val playbackUiState: PlaybackUiState,
        val showLiveBadge: Boolean,
        val futureEpisodeWarning: Boolean,
        val showProgrammeFinishedBanner: Boolean,
        val isLive: Boolean,
        val onEpisodeDetailPageViewed: () -> Unit,
        val onMoreOptionsPageViewed: () -> Unit,
        val onAddToPlayQueueButtonClick: () -> Outcome,
        val reportAddToQueueSelectedEvent: () -> Unit,
    ) : EpisodeUiState()
    /**
     * Error is an object with no data, so a when over EpisodeUiState has three cases to cover.
     */
    object Error: EpisodeUiState()
}
