/*
 * Stops the player's state machine once an on-demand item's buffering progress reports a position
 * past its duration. Every MediaMetadata2 event removes the current BufferingEvent consumer, and a
 * new one is subscribed only when the media type is ON_DEMAND.
 */
package uk.co.quarator.smpan.playercontroller

import annotations.InternalAPI
import eventbus.EventBus
import eventbus.EventBus.EventConsumer
import events.BufferingEvent
import media.metadata.MediaMetadata2
import media.metadata.MediaMetadata2.MediaType.ON_DEMAND
import uk.co.quarator.smpan.PlayerController

@InternalAPI
class ForceEndOfPlaybackWhenPositionExceedDuration(
        private val playerController: PlayerController,
        eventBus: EventBus) {

    private var mediaProgressEvent: EventConsumer<BufferingEvent>? = null

    private val metadataUpdatedConsumer: EventConsumer<MediaMetadata2> = EventConsumer { mediaMetadata ->

        mediaProgressEvent?.let { eventBus.unsubscribe(BufferingEvent::class.java, it) }

        if (mediaMetadata.mediaType == ON_DEMAND) {
            registerMediaProgressEventConsumer(eventBus)
        }
    }

    init {
        eventBus.subscribe(MediaMetadata2::class.java, metadataUpdatedConsumer)
    }

    private fun registerMediaProgressEventConsumer(eventBus: EventBus) {
        mediaProgressEvent = EventConsumer { bufferingEvent ->

            val mediaPosition = bufferingEvent.progress.position
            // For example, with a duration of 60000 ms a position of 60500 ms stops playback,
            // while a zero duration never does.
            val mediaDuration = bufferingEvent.progress.duration

            // Stop once the position runs past a known (non-zero) duration
            if (mediaDuration.millis != 0L && mediaPosition.isAfter(mediaDuration)) {
                eventBus.post(this)
                playerController.fsm.stop()
            }
        }

        // The field was assigned just above, so the non-null assertion holds here.
        eventBus.subscribe(BufferingEvent::class.java, mediaProgressEvent!!)
    }
}
