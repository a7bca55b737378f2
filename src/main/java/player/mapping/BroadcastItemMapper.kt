package player.mapping

import episodedetail2.Broadcast
import app.download7.DownloadInterruptionState
import app.download8.BroadcastTime
import app.episodedetail.DownloadState
import app.download8.EpisodeDetailMetadata
import app.episodedetail.toSubtitle
import app.playback.PlaybackState
import app.player.position.PlaybackPosition

object BroadcastItemMapper {
    /**
     * Metadata for a broadcast on its own. The id comes from its playable, if any. Start and end
     * go into broadcastTime, not liveBroadcastTime. Playback is fixed to CAN_NOT_BE_PLAYED at
     * position 0 of 1, and isPlayable is false. There is no download URL, tracklist or share item,
     * and the download state is fixed to NotStarted and Interrupted. Only the tertiary title is
     * blank-checked.
     */
    fun mapBroadcast(
        broadcast: Broadcast,
        isSubscribedToParentContainer: Boolean
    ) =
        EpisodeDetailMetadata(
            id = broadcast.playable?.id,
            primaryTitle = broadcast.primaryTitle,
            secondaryTitle = broadcast.secondaryTitle,
            tertiaryTitle = broadcast.tertiaryTitle.nullIfBlank(),
            duration = broadcast.duration.toSubtitle(),
            availabilityLabel = null,
            releaseDateLabel = null,
            broadcastTime = BroadcastTime(
                broadcast.start,
                broadcast.end
            ),
            liveBroadcastTime = null,
            downloadUrl = null,
            availabilityEnd = null,
            synopsis = pickSynopsis(
                broadcast.longSynopsis,
                broadcast.mediumSynopsis,
                broadcast.shortSynopsis
            ),
            imageUrl = broadcast.imageUrlTemplate?.value,
            downloadedImageFileUri = null,
            stationImageUrl = broadcast.stationMetadata?.imageUrlTemplate?.value,
            tracklist = emptyList(),
            parentContainerId = broadcast.parentContainerId,
            warningMessage = null,
            isSubscribedToParentContainer = isSubscribedToParentContainer,
            isBookmarked = false,
            downloadState = DownloadState.NotStarted,
            downloadInterruptionStatus = DownloadInterruptionState.Interrupted,
            shareContentItem = null,
            playbackState = PlaybackState.CAN_NOT_BE_PLAYED,
            playbackPosition = PlaybackPosition(0.0f, 1.0f),
            isPlayable = false,
            isDownloadable = true,
            isStream = false,
            isLiveProgramBoundaryBreached = false,
            stationId = broadcast.stationMetadata?.id
        )
}
