package player.mapping

import app.download7.DownloadInterruptionState
import app.download7.DownloadPriority
import app.episodedetail.DownloadState
import app.download8.EpisodeDetailMetadata
import app.episodedetail.toSubtitle
import app.playable.Playable
import app.playable.PlayableDownloadVariants
import app.playback.PlaybackState
import app.playback.track.TrackDetails
import app.player.position.PlaybackPosition
import app.share2.ShareContentItem

object PlayableItemMapper {
    /**
     * Metadata for an on-demand playable. downloadUrl and downloadState share the same guards:
     * with the feature off or no variants, the URL is null and the state is NotStarted. The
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
        id = playable.id,
        primaryTitle = playable.primaryTitle,
        secondaryTitle = playable.secondaryTitle,
        tertiaryTitle = playable.tertiaryTitle.nullIfBlank(),
        duration = playable.duration?.toSubtitle(),
        availabilityLabel = playable.availability.label,
        releaseDateLabel = playable.releaseDate?.label,
        broadcastTime = null,
        liveBroadcastTime = null,
        downloadUrl = selectDownloadUrl(
            playable.downloadVariants,
            preferredDownloadQuality,
            downloadFeatureEnabled
        ),
        availabilityEnd = playable.availability.end,
        synopsis = pickSynopsis(
            playable.longSynopsis,
            playable.mediumSynopsis,
            playable.shortSynopsis
        ),
        imageUrl = playable.imageUrlTemplate?.value,
        downloadedImageFileUri = playable.downloadedImageFileUri,
        stationImageUrl = playable.stationMetadata?.imageUrlTemplate?.value,
        tracklist = playable.tracklist.markCurrentTrack(currentlyPlayingTrackId),
        parentContainerId = playable.parentContainerId,
        warningMessage = playable.guidanceWarning?.longText,
        isSubscribedToParentContainer = isSubscribedToParentContainer,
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
        isPlayable = false,
        isDownloadable = false,
        isStream = true,
        isLiveProgramBoundaryBreached = true,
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
     * so that variant's url is returned as it stands.
     */
    private fun selectDownloadUrl(
        playableDownloadVariants: PlayableDownloadVariants?,
        preferredDownloadQuality: DownloadPriority,
        downloadFeatureEnabled: Boolean
    ): String? = if (!downloadFeatureEnabled) {
        null
    } else {
        playableDownloadVariants?.let {
            when (preferredDownloadQuality) {
                DownloadPriority.HIGH -> playableDownloadVariants.highQuality.url
                DownloadPriority.MEDIUM -> playableDownloadVariants.mediumQuality.url
                DownloadPriority.LOW -> playableDownloadVariants.lowQuality.url
            }
        }
    }

    /**
     * The caller's state is passed through only when downloads are enabled and variants exist.
     * This matches the cases where selectDownloadUrl can return a URL.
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
