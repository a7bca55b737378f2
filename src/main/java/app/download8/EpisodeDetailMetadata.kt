/*
 * Holds every value an episode detail screen needs as one immutable snapshot. Titles, timing,
 * labels, image references and ids are mostly nullable, while the track list, the boolean flags
 * and the download, interruption, playback and position states are always present. The
 * app.download8.PlaybackState import is aliased to DownloadState so it does not clash with
 * app.playback9.PlaybackState, which types playbackState.
 */
package app.download8

import app.download7.DownloadInterruptionState
import app.download8.PlaybackState as DownloadState
import app.playable.PlayableContainerId
import app.playable.ImageFileUri
import app.playable.PlayableId2
import app.playback9.PlaybackState
import app.player.position.PlaybackPosition
import app.playback.track.TrackDetails
import app.share2.ShareContentItem
import java.time.Instant

/**
 * Produced by BroadcastItemMapper.mapBroadcast among others and carried inside
 * EpisodeDetailState.LoadedState; as a data class, equality and copy cover all fields.
 */
data class EpisodeDetailMetadata(
    val playableId: PlayableId2?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val duration: DisplayValue?,
    val daysLeftLabel: String?,
    val formattedReleaseDate: String?,
    val broadcastTime: BroadcastTime?,
    val liveBroadcastTime: BroadcastTime?,
    val downloadSizeLabel: String?,
    val availableFrom: Instant?,
    val synopsis: String?,
    val imageUrlTemplate: String?,
    val downloadedImageFileUri: ImageFileUri?,
    val stationLogoUrlTemplate: String?,
    val trackList: List<TrackDetails>,
    val parentContainerId: PlayableContainerId?,
    val guidanceWarningMessage: String?,
    val isSubscribed: Boolean,
    val isBookmarked: Boolean,
    val downloadState: DownloadState,
    val downloadInterruptionStatus: DownloadInterruptionState,
    val shareContentItem: ShareContentItem?,
    val playbackState: PlaybackState,
    val playbackPosition: PlaybackPosition,
    val isLive: Boolean,
    val showFutureEpisodeWarning: Boolean,
    val showMoreOptions: Boolean,
    val isProgrammeFinished: Boolean,
    val stationId: String?,
)
