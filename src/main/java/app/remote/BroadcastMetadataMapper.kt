package app.remote

import app.broadcast.ContentItem
import app.playback3.BroadcastData
import java.util.Date

object BroadcastMetadataMapper {
    fun toBroadcastItem(broadcastMetadata: ContentItem.Broadcast): BroadcastData {
        // Date.from throws IllegalArgumentException when start lies beyond the range Date can
        // represent.
        val startTime = Date.from(broadcastMetadata.start)
        val pid = broadcastMetadata.imageUrlTemplate.b()
        val duration = broadcastMetadata.secondaryTitle.b()

        return BroadcastData(startTime, pid, duration)
    }
}
