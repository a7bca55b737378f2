/*
 * Converts a broadcast item into BroadcastData: the start Instant becomes a java.util.Date,
 * alongside the programme pid and the duration value.
 */
package app.remote

import app.broadcast.ContentItem
import app.playback3.BroadcastData
import java.util.Date

object BroadcastMetadataMapper {
    fun toBroadcastItem(broadcastMetadata: ContentItem.Broadcast): BroadcastData {
        // Date.from throws IllegalArgumentException for an Instant outside Date's range.
        val startTime = Date.from(broadcastMetadata.start)
        val pid = broadcastMetadata.id.programmePid
        val duration = broadcastMetadata.duration.value

        return BroadcastData(startTime, pid, duration)
    }
}
