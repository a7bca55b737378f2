package uk.co.quarator.smpan

import app.metrics.MediaBuffer
import app.metrics.MediaDuration
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.scheduling.Interval
import app.scheduling.Scheduler
import eventbus.EventBus
import events.BufferingEvent
import media.error.MediaError
import media.metadata.MediaMetadata2.MediaType
import useragent.UserAgentStringBuilder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Drives the player's state machine and holds what its states share: the current decoder, the
 * media type, autoplay, and the scheduler with the intervals of progress updates and of the pause
 * timeout.
 *
 * A new decoder is made for each preparation; the connection resolved for the content then loads
 * its media into the decoder, or hands over its own decoder when it carries one.
 */
class PlayerController(
    private val eventBus: EventBus,
    private val decoderFactory: DefaultAodMediaDecoderFactory,
    private val userAgentStringBuilder: UserAgentStringBuilder,
    val periodicExecutor: Scheduler,
    val updateInterval: Interval,
    val pauseTimeout: Interval
) {

    val fsm = PlayerFsm()

    private var decoder: Player? = null

    private val endedListeners = CopyOnWriteArrayList<EndedListener>()

    var mediaType: MediaType? = null
        private set

    var autoplay = false

    init {
        fsm.setState(StoppedState(this, eventBus))
    }

    fun decoder(): Player? = decoder

    /**
     * Releases the current decoder, if any, and makes a new one.
     */
    fun createDecoder() {
        releaseDecoder()
        decoder = decoderFactory.createDecoder(userAgentStringBuilder)
    }

    fun releaseDecoder() {
        decoder?.release()
        decoder = null
    }

    /**
     * Progress as the decoder reports it; zero while there is no decoder.
     */
    val mediaProgress: MediaProgress
        get() {
            val info = decoder?.getPlaybackInfo() ?: return MediaProgress.zero()
            return MediaProgress(
                MediaDuration(info.duration.milliseconds),
                MediaPosition(info.playbackPosition.milliseconds),
                MediaBuffer(info.bufferedPosition.milliseconds),
                info.isLive
            )
        }

    fun announceMediaProgress(mediaProgress: MediaProgress) {
        eventBus.post(BufferingEvent(mediaProgress))
    }

    fun prepareForPlaybackOfNewContent(mediaPosition: MediaPosition) {
        fsm.state?.prepareToPlayNewContentAtPosition(mediaPosition)
    }

    /**
     * Loads the resolved connection into the decoder being prepared. A connection that carries
     * its own decoder replaces the one made for the preparation.
     */
    fun playFromConnection(connection: Connection2, mediaType: MediaType) {
        this.mediaType = mediaType
        val connectionDecoder = connection.decoder
        if (connectionDecoder != null && connectionDecoder !== decoder) {
            releaseDecoder()
            decoder = connectionDecoder
        }
        decoder?.let {
            fsm.decoderTracker.attach(it)
            it.addPlayerListener(ContentUrl(connection.key.key, connection.key.value))
        }
    }

    /**
     * The connection in use failed: playback moves to the next connection, resuming at the
     * position where the error happened.
     */
    fun CDNfailedOver(connection: Connection2, mediaPosition: MediaPosition, mediaType: MediaType) {
        fsm.state?.failoverTo(mediaPosition)
        playFromConnection(connection, mediaType)
    }

    fun error(error: MediaError) {
        fsm.state?.errorEvent(error)
    }

    fun seekTo(mediaPosition: MediaPosition) {
        fsm.state?.seekToEvent(mediaPosition)
    }

    fun stop() {
        fsm.stop()
    }

    fun playbackEnded() {
        for (endedListener in endedListeners) {
            endedListener.onEnded()
        }
    }

    fun addEndedListener(endedListener: EndedListener) {
        endedListeners.add(endedListener)
    }

    fun removeEndedListener(endedListener: EndedListener) {
        endedListeners.remove(endedListener)
    }
}
