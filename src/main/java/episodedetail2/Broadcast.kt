/*
 * Holds one broadcast: a required primary title with optional secondary and tertiary ones, three
 * optional synopsis lengths, service id, image, station, parent container, start and end instants,
 * duration and an optional playable.
 */
package episodedetail2

import app.playable.PlayableContainerId
import app.playable.ImageUrlTemplate
import app.playable.Playable
import app.playable.PlayableDuration
import app.playable.StationMetadata
import java.time.Instant

data class Broadcast(
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val imageUrlTemplate: ImageUrlTemplate?,
    val id: ContentId,
    val parentContainerId: PlayableContainerId?,
    val serviceId: String,
    val stationMetadata: StationMetadata?,
    val shortSynopsis: String?,
    val mediumSynopsis: String?,
    val longSynopsis: String?,
    val duration: PlayableDuration,
    val start: Instant,
    val end: Instant,
    val playable: Playable?
)
