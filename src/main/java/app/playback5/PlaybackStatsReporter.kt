/*
 * Passes the player's position and live-edge suppliers to the stats dispatcher as functions, not
 * as values sampled at call time.
 */
package app.playback5

import app.playqueue7.StatsDispatcher
import playback.control.LivePositionCallback

class PlaybackStatsReporter(
    private val statsBroadcastService: StatsDispatcher
) :
    LivePositionCallback {
    override fun setPositionProviders(
        positionInMillisProvider: () -> Long,
        liveEdgeProvider: () -> Long
    ) {
        statsBroadcastService.setPlaybackProviders(positionInMillisProvider, liveEdgeProvider)
    }

}
