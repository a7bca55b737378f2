/*
 * Adapts two Long-returning lambdas to EventDispatchListener. Each getter calls its lambda anew,
 * so values are never cached.
 */
package playback.position3

import tracking.EventDispatchListener

class PlaybackPositionSource(
    private val positionProvider: () -> Long,
    private val liveEdgeProvider: () -> Long
) : EventDispatchListener {
    override fun getLiveEdge(): Long {
        return liveEdgeProvider()
    }

    override fun getPosition(): Long {
        return positionProvider()
    }

}
