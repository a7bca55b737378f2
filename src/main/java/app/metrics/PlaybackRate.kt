package app.metrics

/**
 * This is not a data class, so equality is by reference.
 */
class PlaybackRate(val playbackRate: Float) {}
