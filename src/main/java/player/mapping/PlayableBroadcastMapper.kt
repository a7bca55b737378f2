/*
 * Builds episode detail metadata for a live broadcast that has a playable attached. Titles,
 * synopsis, image and parent container prefer the broadcast and fall back to the playable. Station
 * logo and station id prefer the playable instead. Download fields are fixed to NotStarted and
 * Interrupted, and there is no duration, track list or download size.
 */
package player.mapping

import episodedetail2.Broadcast
import app.download7.DownloadInterruptionState
import app.download8.BroadcastTime
import app.download8.PlaybackState as DownloadState
import app.download8.EpisodeDetailMetadata
import app.playable.Playable
import app.playback9.PlaybackState
import app.player.position.PlaybackPosition
import app.share2.ShareContentItem

object PlayableBroadcastMapper {
    /**
     * Start and end go into liveBroadcastTime, not broadcastTime, and isLive is always true. The
     * primary title comes only from the broadcast. The tertiary title falls back to the playable
     * only when the broadcast's is null, not when it is blank, so a blank broadcast tertiary title
     * ends up null with no fallback. The synopsis uses the playable only when all three broadcast
     * synopses are null.
     */
    fun mapPlayableBroadcast(
        playable: Playable,
        playbackState: PlaybackState,
        playbackPosition: PlaybackPosition,
        shareContentItem: ShareContentItem,
        broadcast: Broadcast,
        isSubscribedToParentContainer: Boolean,
        hasLiveProgramBoundaryBeenCrossed: Boolean
    ) = EpisodeDetailMetadata(
        playableId = playable.id,
        primaryTitle = broadcast.primaryTitle,
        secondaryTitle = broadcast.secondaryTitle ?: playable.secondaryTitle,
        tertiaryTitle = (broadcast.tertiaryTitle ?: playable.tertiaryTitle).nullIfBlank(),
        duration = null,
        daysLeftLabel = null,
        formattedReleaseDate = null,
        broadcastTime = null,
        liveBroadcastTime = BroadcastTime(
            broadcast.start,
            broadcast.end
        ),
        downloadSizeLabel = null,
        availableFrom = null,
        synopsis = pickSynopsis(
            broadcast.longSynopsis,
            broadcast.mediumSynopsis,
            broadcast.shortSynopsis
        ) ?: pickSynopsis(playable.longSynopsis, playable.mediumSynopsis, playable.shortSynopsis),
        imageUrlTemplate = broadcast.imageUrlTemplate?.value ?: playable.imageUrlTemplate?.value,
        downloadedImageFileUri = null,
        stationLogoUrlTemplate = playable.stationMetadata?.imageUrlTemplate?.value
            ?: broadcast.stationMetadata?.imageUrlTemplate?.value,
        trackList = emptyList(),
        parentContainerId = broadcast.parentContainerId ?: playable.parentContainerId,
        guidanceWarningMessage = playable.guidanceWarning?.long,
        isSubscribed = isSubscribedToParentContainer,
        isBookmarked = playable.isBookmarked,
        downloadState = DownloadState.NotStarted,
        downloadInterruptionStatus = DownloadInterruptionState.Interrupted,
        shareContentItem = shareContentItem,
        playbackState = if (hasLiveProgramBoundaryBeenCrossed) {
            // Once the live programme boundary is crossed, this replaces the playback state passed
            // in. The same flag is also exposed as isProgrammeFinished.
            PlaybackState.CAN_NOT_BE_PLAYED
        } else {
            // Without a crossed boundary, the caller's state and position go through unchanged.
            playbackState
        },
        playbackPosition = playbackPosition,
        isLive = true,
        showFutureEpisodeWarning = false,
        showMoreOptions = false,
        isProgrammeFinished = hasLiveProgramBoundaryBeenCrossed,
        stationId = playable.stationMetadata?.id ?: broadcast.stationMetadata?.id
    )
}
