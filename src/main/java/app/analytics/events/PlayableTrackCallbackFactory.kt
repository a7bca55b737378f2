/*
 * Holds a single PlayerEventListener and builds a new PlayableTrackCallback for each ids triple,
 * so every callback it makes reports to that listener.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlayableTrackCallbackFactory(
    private val userActionEventReporter: PlayerEventListener
) {
    fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): PlayableTrackCallback {
        return PlayableTrackCallback(userActionEventReporter, playableId, containerId, stationId)
    }
}
