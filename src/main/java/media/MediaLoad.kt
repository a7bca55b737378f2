package media

import app.metrics.MediaDuration
import app.metrics.MediaPosition
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import decoder.PlayRequestMetadata
import media.metadata.MediaMetadata2
import player.events.PlayerEventListener
import player.events.StaticLabels
import uk.co.quarator.smpan.media.model.ContentEpisodePid
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.Placeholder
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackMode

/**
 * One piece of media for the player to load: what to resolve, what kind of media it is, where to
 * start and whether to start playing once loaded. Made by PlayRequest.build.
 */
data class MediaLoad(
    val contentIdentifier: ContentIdentity,
    val mediaType: MediaMetadata2.MediaType,
    val mediaAvType: MediaMetadata2.AvType,
    val avStatisticsProvider: PlayerEventListener,
    val autoplay: Boolean,
    val mediaPosition: MediaPosition,
    val pid: ContentEpisodePid?,
    val decoderLibraryName: DecoderLibraryName?,
    val decoderLibraryVersion: DecoderLibraryVersion?,
    val playRequestMetadata: List<PlayRequestMetadata>,
    val analytics: StaticLabels,
    val duration: MediaDuration?,
    val isEncrypted: Boolean,
    val placeholder: Placeholder?,
    val playbackMode: PlaybackMode,
) {
    /**
     * The labels the app gave the request, sent with its playback statistics.
     */
    val avStatsLabels: StaticLabels
        get() = analytics

    companion object {
        /**
         * Starts a request for the given media; the statistics provider hears of its playback.
         */
        @JvmStatic
        fun create(
            contentIdentifier: ContentIdentity,
            mediaType: MediaMetadata2.MediaType,
            mediaAvType: MediaMetadata2.AvType,
            avStatisticsProvider: PlayerEventListener,
        ): PlayRequest = PlayRequest(contentIdentifier, mediaType, mediaAvType, avStatisticsProvider)
    }
}
