package uk.co.quarator.smpan

/**
 * Where playback stands, in milliseconds.
 */
data class PlaybackPosition(val milliseconds: Long) {
    companion object {
        @JvmStatic
        fun of(milliseconds: Long): PlaybackPosition = PlaybackPosition(milliseconds)
    }
}
