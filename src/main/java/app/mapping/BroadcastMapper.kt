/*
 * Converts a broadcast content item into the episode-detail Broadcast model. Titles, synopses,
 * times and the service id are copied directly, and nested values are converted through their own
 * mapping extensions.
 */
package app.mapping

import app.broadcast.BroadcastId
import app.broadcast.ContentItem
import episodedetail2.Broadcast
import episodedetail2.ContentId

fun ContentItem.Broadcast.toBroadcast() = Broadcast(
        primaryTitle = primaryTitle,
        secondaryTitle = secondaryTitle,
        tertiaryTitle = tertiaryTitle,
        imageUrlTemplate = imageUrlTemplate?.toPopulation(),
        id = id.toModule(),
        parentContainerId = parentContainerId?.toContainerId(),
        serviceId = serviceId.value,
        stationMetadata = stationMetadata?.toImage(),
        shortSynopsis = shortSynopsis,
        mediumSynopsis = mediumSynopsis,
        longSynopsis = longSynopsis,
        duration = duration.toDataMetadata(),
        start = start,
        end = end,
        playable = playable?.let { PlayableMapper.toDomainPlayable(it, emptyList()) }
)

/**
 * Keeps the episode or clip variant, and copies both the broadcast id and the programme pid as raw
 * strings into the matching ContentId.
 */
fun BroadcastId.toModule() = when (this) {
    is BroadcastId.EpisodeBroadcastId -> ContentId.Episode(broadcastId.value, programmePid.value)
    is BroadcastId.ClipBroadcastId -> ContentId.Clip(broadcastId.value, programmePid.value)
}
