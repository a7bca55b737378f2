/*
 * The four constructor values are fixed; every other field is mutable and starts at the default
 * that build passes if its setter is never called. Setters change this object in place, so whoever
 * holds the request sees each change. build copies the current values into a new MediaLoad, so
 * later setter calls leave a load already built as it was, and the request can be built again.
 */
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
 * Collects what the player is to load; build gives the MediaLoad. Every setter returns this
 * request, so calls can be chained. Without a position the media starts where the player decides
 * (Indeterminate), and it does not start playing unless autoplay is set. Without labels it carries
 * none; video fits the playout window unless another playback mode is set.
 */
class PlayRequest(
    private val contentIdentifier: ContentIdentity,
    private val mediaType: MediaMetadata2.MediaType,
    private val mediaAvType: MediaMetadata2.AvType,
    private val avStatisticsProvider: PlayerEventListener,
) {
    private var autoplay = false
    private var mediaPosition: MediaPosition = MediaPosition.Indeterminate
    private var pid: ContentEpisodePid? = null
    private var decoderLibraryName: DecoderLibraryName? = null
    private var decoderLibraryVersion: DecoderLibraryVersion? = null
    private var playRequestMetadata: List<PlayRequestMetadata> = emptyList()
    /**
     * An empty label set rather than null, so a MediaLoad always has labels to send.
     */
    private var analytics: StaticLabels = StaticLabels.fromMap(emptyMap())
    private var duration: MediaDuration? = null
    /**
     * False by default, so encrypted media has to be flagged through withEncrypted.
     */
    private var isEncrypted = false
    private var placeholder: Placeholder? = null
    private var playbackMode = PlaybackMode.PLAYBACK_MODE_CENTER_FIT

    fun withAutoplay(autoplay: Boolean): PlayRequest {
        this.autoplay = autoplay
        return this
    }

    /**
     * Null clears a pid set earlier; withDuration and withPlaceholder accept null the same way.
     */
    fun withMediaIdentifier(pid: ContentEpisodePid?): PlayRequest {
        this.pid = pid
        return this
    }

    fun withMediaPosition(mediaPosition: MediaPosition): PlayRequest {
        this.mediaPosition = mediaPosition
        return this
    }

    /**
     * RequestMetadataMapper reports a decoder request only when both this name and the version are
     * set, so setting one alone yields none.
     */
    fun withDecoderLibraryName(decoderLibraryName: DecoderLibraryName): PlayRequest {
        this.decoderLibraryName = decoderLibraryName
        return this
    }

    fun withDecoderLibraryVersion(decoderLibraryVersion: DecoderLibraryVersion): PlayRequest {
        this.decoderLibraryVersion = decoderLibraryVersion
        return this
    }

    /**
     * The libraries that built this request, the decoder library first.
     */
    fun withPlayRequestMetadata(playRequestMetadata: List<PlayRequestMetadata>): PlayRequest {
        // The list is stored as given, not copied; if the caller later changes a mutable list,
        // loads built from this request see the change too.
        this.playRequestMetadata = playRequestMetadata
        return this
    }

    fun withAnalytics(analytics: StaticLabels): PlayRequest {
        this.analytics = analytics
        return this
    }

    fun withDuration(duration: MediaDuration?): PlayRequest {
        this.duration = duration
        return this
    }

    fun withEncrypted(isEncrypted: Boolean): PlayRequest {
        this.isEncrypted = isEncrypted
        return this
    }

    fun withPlaceholder(placeholder: Placeholder?): PlayRequest {
        this.placeholder = placeholder
        return this
    }

    /**
     * RequestMetadataMapper carries this mode into the media metadata it builds from the load.
     */
    fun withPlaybackMode(playbackMode: PlaybackMode): PlayRequest {
        this.playbackMode = playbackMode
        return this
    }

    fun build(): MediaLoad = MediaLoad(
        contentIdentifier,
        mediaType,
        mediaAvType,
        avStatisticsProvider,
        autoplay,
        mediaPosition,
        pid,
        decoderLibraryName,
        decoderLibraryVersion,
        playRequestMetadata,
        analytics,
        duration,
        isEncrypted,
        placeholder,
        playbackMode,
    )
}
