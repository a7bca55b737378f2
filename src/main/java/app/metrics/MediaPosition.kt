package app.metrics

/**
 * A position in the media, in milliseconds. Indeterminate is a position that is not yet known.
 */
open class MediaPosition(val millis: Long) {
    fun toMillis(): Long = millis

    fun isAfter(duration: MediaDuration) = millis > duration.millis

    object Indeterminate : MediaPosition(0L)

    companion object {
        @JvmStatic
        fun fromMilliseconds(millis: Long) = MediaPosition(millis)
    }
}
