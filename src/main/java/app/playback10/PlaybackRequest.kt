package app.playback10

import app.broadcast.MediaIdentifier2
import java.time.Duration

/**
 * The start position may be Indeterminate, and duration may be null.
 */
data class PlaybackRequest(
    val playableId: MediaIdentifier2,
    val initialPosition: PlaybackPosition,
    val duration: Duration?,
    val isLive: Boolean
)
