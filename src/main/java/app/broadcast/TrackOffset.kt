/*
 * Holds integer start and end offsets for a track and whether it is now playing.
 */
package app.broadcast

data class TrackOffset(
    val start: Int,
    val end: Int,
    val nowPlaying: Boolean,
)
