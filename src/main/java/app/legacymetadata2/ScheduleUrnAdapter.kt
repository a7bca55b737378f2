package app.legacymetadata2

import app.broadcast.BroadcastId

object ScheduleUrnAdapter {
    fun toUrn(broadcastId: BroadcastId): String {
        val type = when (broadcastId) {
            is BroadcastId.EpisodeBroadcastId -> "episode"
            is BroadcastId.ClipBroadcastId -> "clip"
        }
        // For example, an episode with programme pid value x1 gives urn:bbc:radio:episode:x1.
        return "urn:bbc:radio:$type:${broadcastId.programmePid.value}"
    }
}
