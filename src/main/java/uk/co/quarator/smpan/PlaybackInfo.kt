package uk.co.quarator.smpan

/**
 * A decoder's progress: buffered position, duration, playback position, and whether the media is
 * live.
 */
data class PlaybackInfo(
    val bufferedPosition: BufferedPosition,
    val duration: Duration,
    val playbackPosition: PlaybackPosition,
    val isLive: Boolean,
)
