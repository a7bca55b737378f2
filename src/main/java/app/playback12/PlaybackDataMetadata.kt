/*
 * Pairs a broadcast service id with a platform name for playback data.
 */
package app.playback12

import app.broadcast.ServiceId

data class PlaybackDataMetadata(
    val serviceId: ServiceId,
    val platform: String,
)
