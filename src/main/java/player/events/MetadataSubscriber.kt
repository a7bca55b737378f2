/*
 * Caches identity, type and label fields from each MediaDescriptor published on the bus. When an
 * ActiveConnectionPosition event arrives, it forwards the cached set to the listener's
 * onMediaChanged. Both subscriptions are made in the constructor, so the instance is listening as
 * soon as it is built.
 */
package player.events

import media.metadata.MediaMetadata2.AvType
import media.metadata.MediaMetadata2.MediaType
import media.resolution.ActiveConnectionPosition
import media.resolution.MediaDescriptor
import eventbus.EventBus
import uk.co.quarator.smpan.media.model.ContentEpisodePid
import uk.co.quarator.smpan.media.model.ContentIdentity

/**
 * Keeps the fields of the latest media descriptor and reports them whenever an ActiveConnectionPosition
 * event (a CDN failover) arrives.
 */
internal class MetadataSubscriber(private val avStatisticsProvider: PlayerEventListener,
                         eventBus: EventBus) : EventBus.EventConsumer<Any> {

    /**
     * A separate consumer is needed because the class itself already implements EventConsumer<Any>
     * for the connection events.
     */
    private val descriptorConsumer: EventBus.EventConsumer<MediaDescriptor>

    /**
     * All five fields stay null until the first descriptor arrives, so a connection event that
     * comes before it reports nulls.
     */
    private var contentIdentity: ContentIdentity? = null
    private var episodePid: ContentEpisodePid? = null
    private var avType: AvType? = null
    private var mediaType: MediaType? = null
    private var staticLabels: StaticLabels? = null

    init {
        eventBus.subscribe(ActiveConnectionPosition::class.java, this)
        descriptorConsumer = EventBus.EventConsumer { mediaDescriptor -> updateFrom(mediaDescriptor) }
        eventBus.subscribe(MediaDescriptor::class.java, descriptorConsumer)
    }

    private fun updateFrom(mediaDescriptor: MediaDescriptor) {
        contentIdentity = mediaDescriptor.identifier
        episodePid = mediaDescriptor.pid
        avType = mediaDescriptor.mediaAvType
        mediaType = mediaDescriptor.mediaType
        staticLabels = mediaDescriptor.appGeneratedAvStatsLabels
    }

    /**
     * The payload is not read; only the cached fields and the two fixed strings are sent.
     */
    override fun invoke(payload: Any) {
        avStatisticsProvider.onMediaChanged("SMP-AN", "45.0.1", contentIdentity, episodePid,
                avType, mediaType, staticLabels)
    }
}
