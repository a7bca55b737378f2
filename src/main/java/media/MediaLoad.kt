package media

import app.metrics.MediaPosition
import media.metadata.MediaMetadata2
import player.events.PlayerEventListener
import uk.co.quarator.smpan.media.model.ContentIdentity

/**
 * One piece of media for the player to load: what to resolve, what kind of media it is, where to
 * start and whether to start playing once loaded.
 */
data class MediaLoad(
    val contentIdentifier: ContentIdentity,
    val mediaType: MediaMetadata2.MediaType,
    val avType: MediaMetadata2.AvType,
    val avStatisticsProvider: PlayerEventListener,
    val autoplay: Boolean,
    val mediaPosition: MediaPosition,
)
