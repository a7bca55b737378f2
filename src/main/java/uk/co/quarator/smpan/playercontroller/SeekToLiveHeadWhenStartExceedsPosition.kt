/*
 * Seeks live playback to a fresh position when it lags more than the tolerance behind the live
 * edge. Each MediaMetadata2 event clears the stored progress and drops the BufferingEvent
 * consumer, subscribing a new one only for LIVE media. That consumer stores each progress update
 * and tries a snap on the first one. PlaybackCommencedEvent and PlaybackResumedEvent retry the
 * snap with the stored progress and do nothing while none is stored.
 */
package uk.co.quarator.smpan.playercontroller

import annotations.InternalAPI
import eventbus.EventBus
import eventbus.EventBus.EventConsumer
import events.BufferingEvent
import media.metadata.MediaMetadata2
import media.metadata.MediaMetadata2.MediaType.LIVE
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent
import playback.PlaybackResumedEvent
import scheduling.LiveToleranceInterval
import uk.co.quarator.smpan.PlayerController

@InternalAPI
class SeekToLiveHeadWhenStartExceedsPosition(private val playerController: PlayerController,
                                             eventBus: EventBus,
                                             liveToleranceInterval: LiveToleranceInterval) {

    /**
     * Copied once at construction and used by every snap check.
     */
    private val toleranceInMilliseconds = liveToleranceInterval.toleranceInMilliseconds
    /**
     * Set only by the LIVE progress consumer and cleared when metadata is updated.
     */
    private var latestMediaProgress: MediaProgress? = null
    private var mediaProgressEvent: EventConsumer<BufferingEvent>? = null

    private lateinit var metadataUpdatedConsumer: EventConsumer<MediaMetadata2>
    private lateinit var playbackResumedEventConsumer: EventConsumer<PlaybackResumedEvent>
    private lateinit var playbackCommencedConsumer: EventConsumer<PlaybackCommencedEvent>

    /**
     * Each register call assigns its lateinit consumer field before subscribing it.
     */
    init {
        registerMetadataUpdatedEventConsumer(eventBus)
        registerResumedEvent(eventBus)
        registerPlaybackCommencedEventConsumer(eventBus)
    }

    private fun attemptToSnap(mediaProgress: MediaProgress) {

        if (positionIsBeforeStart(mediaProgress)) {
            // The seek target comes from the progress's seekPositionMillis, not from the live edge
            // itself.
            playerController.seekTo(MediaPosition.fromMilliseconds(mediaProgress.seekPositionMillis))
        }
    }

    private fun attemptToSnapToLastMediaProgress() {
        latestMediaProgress?.let { latest ->
            attemptToSnap(latest)
        }
    }

    /**
     * With a live edge at 120000 ms and a tolerance of 10000 ms, a position of 105000 ms is before
     * 110000 and causes a seek, while 112000 ms does not.
     */
    private fun positionIsBeforeStart(mediaProgress: MediaProgress) =
            mediaProgress.positionMillis < mediaProgress.liveEdgeMillis - toleranceInMilliseconds

    private fun registerMediaProgressEventConsumer(eventBus: EventBus) {

        mediaProgressEvent = EventConsumer { bufferingEvent ->

            val mediaInfoWasPreviouslyNull = (latestMediaProgress == null)

            latestMediaProgress = bufferingEvent.mediaProgress
            // Only the first progress update triggers a snap here
            if (mediaInfoWasPreviouslyNull) {
                attemptToSnapToLastMediaProgress()
            }
        }

        eventBus.subscribe(BufferingEvent::class.java, mediaProgressEvent)
    }

    private fun registerMetadataUpdatedEventConsumer(eventBus: EventBus) {

        metadataUpdatedConsumer = EventConsumer { mediaMetadata ->

            eventBus.unsubscribe(BufferingEvent::class.java, mediaProgressEvent)
            // Clearing lets the first progress update of the new item trigger a snap again, and
            // stops the commenced and resumed consumers from snapping with the previous item's
            // progress.
            latestMediaProgress = null

            if (mediaMetadata.mediaType == LIVE) {
                registerMediaProgressEventConsumer(eventBus)
            }
        }

        eventBus.subscribe(MediaMetadata2::class.java, metadataUpdatedConsumer)
    }

    private fun registerPlaybackCommencedEventConsumer(eventBus: EventBus) {

        playbackCommencedConsumer = EventConsumer {
            attemptToSnapToLastMediaProgress()
        }

        eventBus.subscribe(PlaybackCommencedEvent::class.java, playbackCommencedConsumer)
    }

    private fun registerResumedEvent(eventBus: EventBus) {

        playbackResumedEventConsumer = EventConsumer {
            attemptToSnapToLastMediaProgress()
        }

        eventBus.subscribe(PlaybackResumedEvent::class.java, playbackResumedEventConsumer)
    }
}
