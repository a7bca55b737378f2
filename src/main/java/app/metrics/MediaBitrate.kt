/*
 * Wraps a bitrate held in bits per second.
 */
package app.metrics

data class MediaBitrate(val bitsPerSecond: Int) {
    /**
     * Integer division truncates, so 1999 bps gives 1 kbps.
     */
    val kilobitsPerSecond: Int get() = bitsPerSecond/1000
}
