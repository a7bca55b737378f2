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

    private val mediaItem: EventBus.EventConsumer<MediaDescriptor>

    private var mediaItem2: ContentIdentity? = null
    private var mediaSettings: ContentEpisodePid? = null
    private var mediaInfo: AvType? = null
    private var playerState: MediaType? = null
    private var metadata: StaticLabels? = null

    init {
        eventBus.subscribe(ActiveConnectionPosition::class.java, this)
        // Held in a field so this consumer stays referenced as long as the subscriber exists.
        mediaItem = EventBus.EventConsumer { mediaDescriptor -> updateFrom(mediaDescriptor) }
        eventBus.subscribe(MediaDescriptor::class.java, mediaItem)
    }

    private fun updateFrom(mediaDescriptor: MediaDescriptor) {
        mediaItem2 = mediaDescriptor.identifier
        mediaSettings = mediaDescriptor.pid
        mediaInfo = mediaDescriptor.mediaAvType
        playerState = mediaDescriptor.mediaType
        metadata = mediaDescriptor.appGeneratedAvStatsLabels
    }

    /**
     * These fields stay null until a MediaDescriptor has been seen. The name and version strings
     * are fixed literals.
     */
    override fun invoke(payload: Any) {
        avStatisticsProvider.onMediaChanged("SMP-AN", "45.0.1", mediaItem2, mediaSettings,
                mediaInfo, playerState, metadata)
    }
}
