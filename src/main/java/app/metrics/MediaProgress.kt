package app.metrics

/**
 * Duration, position and buffer of the media as the decoder reports them.
 */
open class MediaProgress(
        val duration: MediaDuration,
        val position: MediaPosition,
        val buffer: MediaBuffer,
        val isLive: Boolean
) {
    val positionMillis: Long get() = position.millis

    /**
     * Stands for progress before the decoder has reported any.
     */
    class DefaultMediaProgress : MediaProgress(MediaDuration(0L), MediaPosition(0L), MediaBuffer(0L), false)

    companion object {
        @JvmStatic
        fun zero() = MediaProgress(MediaDuration(0L), MediaPosition(0L), MediaBuffer(0L), false)
    }
}
