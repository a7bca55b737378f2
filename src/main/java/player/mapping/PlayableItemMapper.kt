package player.mapping

import app.download7.DownloadInterruptionState
import app.download7.DownloadPriority
import app.download8.PlaybackState as DownloadState
import app.download8.EpisodeDetailMetadata
import app.download8.toSubtitle
import app.playable.Playable
import app.playable.PlayableDownloadVariants
import app.playback9.PlaybackState
import app.playback.track.TrackDetails
import app.player.position.PlaybackPosition
import app.share2.ShareContentItem

object PlayableItemMapper {
    /**
     * Metadata for an on-demand playable. downloadSizeLabel and downloadState share the same guards:
     * with the feature off or no variants, the label is null and the state is NotStarted. The
     * tracklist is copied with the current track marked.
     */
    @Suppress("ComplexMethod")
    fun mapPlayable(
        playable: Playable,
        playbackState: PlaybackState,
        playbackPosition: PlaybackPosition,
        preferredDownloadQuality: DownloadPriority,
        downloadFeatureEnabled: Boolean,
        downloadState: DownloadState,
        shareContentItem: ShareContentItem,
        currentlyPlayingTrackId: String?,
        isSubscribedToParentContainer: Boolean,
        downloadInterruptionStatus: DownloadInterruptionState
    ) = EpisodeDetailMetadata(
        playableId = playable.id,
        primaryTitle = playable.primaryTitle,
        secondaryTitle = playable.secondaryTitle,
        tertiaryTitle = playable.tertiaryTitle.nullIfBlank(),
        duration = playable.duration?.toSubtitle(),
        daysLeftLabel = playable.availability.label,
        formattedReleaseDate = playable.releaseDate?.label,
        broadcastTime = null,
        liveBroadcastTime = null,
        downloadSizeLabel = selectDownloadSizeLabel(
            playable.downloadVariants,
            preferredDownloadQuality,
            downloadFeatureEnabled
        ),
        availableFrom = playable.availability.from,
        synopsis = pickSynopsis(
            playable.longSynopsis,
            playable.mediumSynopsis,
            playable.shortSynopsis
        ),
        imageUrlTemplate = playable.imageUrlTemplate?.value,
        downloadedImageFileUri = playable.downloadedImageFileUri,
        stationLogoUrlTemplate = playable.stationMetadata?.imageUrlTemplate?.value,
        trackList = playable.tracklist.markCurrentTrack(currentlyPlayingTrackId),
        parentContainerId = playable.parentContainerId,
        guidanceWarningMessage = playable.guidanceWarning?.long,
        isSubscribed = isSubscribedToParentContainer,
        isBookmarked = playable.isBookmarked,
        downloadState = resolveDownloadState(
            playable.downloadVariants != null,
            downloadFeatureEnabled,
            downloadState
        ),
        downloadInterruptionStatus = downloadInterruptionStatus,
        shareContentItem = shareContentItem,
        playbackState = playbackState,
        playbackPosition = playbackPosition,
        isLive = false,
        showFutureEpisodeWarning = false,
        showMoreOptions = true,
        isProgrammeFinished = true,
        stationId = playable.stationMetadata?.id
    )

    /**
     * A track counts as playing only when its id equals currentlyPlayingTrackId. A null id matches
     * no track that has a non-null id.
     */
    private fun List<TrackDetails>.markCurrentTrack(currentlyPlayingTrackId: String?) =
        map { trackDetails ->
            val isPlaying = trackDetails.id == currentlyPlayingTrackId
            // Every track is copied with an explicit flag, so any isPlaying value left over from
            // the source list is overwritten.
            trackDetails.copy(isPlaying = isPlaying)
        }

    /**
     * Picks only the variant for the preferred quality. There is no fallback to another quality,
     * so that variant's file size label is returned as it stands.
     */
    private fun selectDownloadSizeLabel(
        playableDownloadVariants: PlayableDownloadVariants?,
        preferredDownloadQuality: DownloadPriority,
        downloadFeatureEnabled: Boolean
    ): String? = if (!downloadFeatureEnabled) {
        null
    } else {
        playableDownloadVariants?.let {
            when (preferredDownloadQuality) {
                DownloadPriority.HIGH -> playableDownloadVariants.highQuality.fileSizeLabel
                DownloadPriority.MEDIUM -> playableDownloadVariants.mediumQuality.fileSizeLabel
                DownloadPriority.LOW -> playableDownloadVariants.lowQuality.fileSizeLabel
            }
        }
    }

    /**
     * The caller's state is passed through only when downloads are enabled and variants exist.
     * This matches the cases where selectDownloadSizeLabel can return a label.
     */
    private fun resolveDownloadState(
        hasDownloadVariants: Boolean,
        downloadFeatureEnabled: Boolean,
        downloadState: DownloadState
    ): DownloadState = when {
        !downloadFeatureEnabled -> DownloadState.NotStarted
        !hasDownloadVariants -> DownloadState.NotStarted
        else -> downloadState
    }
}
