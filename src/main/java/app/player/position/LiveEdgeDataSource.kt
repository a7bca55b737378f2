package app.player.position

/**
 * Answers whether live playback is at the live edge; the check is asked again on every call.
 */
class LiveEdgeDataSource(private val isWithinLiveEdgeThreshold: () -> Boolean) {
    fun isAtLiveEdge(): Boolean = isWithinLiveEdgeThreshold()
}
