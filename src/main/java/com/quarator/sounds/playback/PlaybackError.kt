package com.quarator.sounds.playback

/**
 * Why playback failed; code is what the statistics report for it.
 */
sealed class PlaybackError(val code: String?) {
    class Generic(message: String?) : PlaybackError(message)
    object GeoBlocked : PlaybackError("GeoBlocked")
    object Unavailable : PlaybackError("Unavailable")
}
