package player.mapping

import episodedetail2.Broadcast
import app.download7.DownloadInterruptionState
import app.download8.BroadcastTime
import app.download8.PlaybackState as DownloadState
import app.download8.EpisodeDetailMetadata
import app.download8.toSubtitle
import app.playback9.PlaybackState
import app.player.position.PlaybackPosition

object BroadcastItemMapper {
    /**
     * Metadata for a broadcast on its own. The id comes from its playable, if any. Start and end
     * go into broadcastTime, not liveBroadcastTime. Playback is fixed to CAN_NOT_BE_PLAYED at
     * position 0 of 1, and isLive is false. There is no download size label, tracklist or share item,
     * and the download state is fixed to NotStarted and Interrupted. Only the tertiary title is
     * blank-checked.
     */
    fun mapBroadcast(
        broadcast: Broadcast,
        isSubscribedToParentContainer: Boolean
    ) =
        EpisodeDetailMetadata(
            playableId = broadcast.playable?.id,
            primaryTitle = broadcast.primaryTitle,
            secondaryTitle = broadcast.secondaryTitle,
            tertiaryTitle = broadcast.tertiaryTitle.nullIfBlank(),
            duration = broadcast.duration.toSubtitle(),
            daysLeftLabel = null,
            formattedReleaseDate = null,
            broadcastTime = BroadcastTime(
                broadcast.start,
                broadcast.end
            ),
            liveBroadcastTime = null,
            downloadSizeLabel = null,
            availableFrom = null,
            synopsis = pickSynopsis(
                broadcast.longSynopsis,
                broadcast.mediumSynopsis,
                broadcast.shortSynopsis
            ),
            imageUrlTemplate = broadcast.imageUrlTemplate?.value,
            downloadedImageFileUri = null,
            stationLogoUrlTemplate = broadcast.stationMetadata?.imageUrlTemplate?.value,
            trackList = emptyList(),
            parentContainerId = broadcast.parentContainerId,
            guidanceWarningMessage = null,
            isSubscribed = isSubscribedToParentContainer,
            isBookmarked = false,
            downloadState = DownloadState.NotStarted,
            downloadInterruptionStatus = DownloadInterruptionState.Interrupted,
            shareContentItem = null,
            playbackState = PlaybackState.CAN_NOT_BE_PLAYED,
            playbackPosition = PlaybackPosition(0.0f, 1.0f),
            isLive = false,
            showFutureEpisodeWarning = true,
            showMoreOptions = false,
            isProgrammeFinished = false,
            stationId = broadcast.stationMetadata?.id
        )
}
