/*
 * Starts playback from resolved content connections and switches connection on playback errors,
 * posting progress events on the bus. Construction subscribes both consumers before calling
 * connect, whose callback posts the resolved connection with the initial position and starts
 * playback. Each PlaybackErrorEvent posts ResolutionStarted and requests a failover. On success
 * the new connection is posted with the error's media position and handed to the player, while a
 * failed failover ends error handling and reports the error. The first MediaDescriptor
 * unsubscribes both consumers.
 */
package uk.co.quarator.smpan.media.resolution

import annotations.InternalAPI
import media.error.MediaError
import eventbus.EventBus
import events.PlaybackErrorEvent
import media.metadata.MediaMetadata2.MediaType
import app.metrics.MediaPosition
import media.resolution.ActiveConnectionPosition
import media.resolution.ContentConnections
import media.resolution.ContentConnections.FailoverCallback
import media.resolution.MediaDescriptor
import resolution.ResolutionStarted
import media.resolution.ResolvedConnectionPosition
import media.resolution.SmpErrorHolder
import uk.co.quarator.smpan.ResolvedContentConnection
import uk.co.quarator.smpan.PlayerController

@InternalAPI
class ResolutionEventHandler(contentConnections: ContentConnections,
                             private val eventBus: EventBus,
                             initialPlaybackPosition: MediaPosition,
                             private val playerController: PlayerController,
                             mediaType: MediaType) {
    /**
     * Built first because the load consumer below needs a reference to it in order to unsubscribe
     * it.
     */
    private val playbackErrorConsumer = PlaybackErrorConsumer(contentConnections, eventBus, mediaType)
    private val loadConsumer = LoadConsumer(playbackErrorConsumer, eventBus)

    init {
        eventBus.subscribe(MediaDescriptor::class.java, loadConsumer)
        eventBus.subscribe(PlaybackErrorEvent::class.java, playbackErrorConsumer)

        contentConnections.connect { contentConnection ->
            eventBus.post(ResolvedConnectionPosition(contentConnection, initialPlaybackPosition))
            playerController.playFromConnection(contentConnection, mediaType)
        }
    }

    /**
     * Declared inner so the failover callbacks can reach the outer playerController.
     */
    inner class PlaybackErrorConsumer(private val contentConnections: ContentConnections, private val eventBus: EventBus, private val mediaType: MediaType): EventBus.EventConsumer<PlaybackErrorEvent> {
        override fun invoke(playbackErrorEvent: PlaybackErrorEvent) {
            eventBus.post(ResolutionStarted())
            // Try the next connection; if none is left, stop listening for errors and report the failure
            contentConnections.failover(playbackErrorEvent.error, object : FailoverCallback {
                override fun onFailoverConnection(activeConnection: ResolvedContentConnection) {
                    eventBus.post(ActiveConnectionPosition(activeConnection, playbackErrorEvent.mediaPosition))
                    playerController.CDNfailedOver(activeConnection, playbackErrorEvent.mediaPosition, mediaType)
                }

                override fun onFailoverError(error: MediaError) {
                    // A qualified this is needed: plain this here would be the anonymous
                    // FailoverCallback, not the subscribed consumer.
                    eventBus.unsubscribe(PlaybackErrorEvent::class.java, this@PlaybackErrorConsumer)
                    eventBus.post(SmpErrorHolder(error))
                    playerController.error(error)
                }
            })

        }
    }

    class LoadConsumer(private val playbackErrorConsumer: PlaybackErrorConsumer, private val eventBus: EventBus): EventBus.EventConsumer<MediaDescriptor> {
        override fun invoke(event: MediaDescriptor) {
            // Removes both subscriptions on the first MediaDescriptor, so later playback errors no
            // longer trigger failover and later descriptors are ignored.
            eventBus.unsubscribe(PlaybackErrorEvent::class.java, playbackErrorConsumer)
            eventBus.unsubscribe(MediaDescriptor::class.java, this)
        }
    }
}
