package app.broadcast

/**
 * Nothing here checks start against end or links nowPlaying to them.
 */
internal data class TrackOffset(
    val start: Int,
    val end: Int,
    val nowPlaying: Boolean,
)
