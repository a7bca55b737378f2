/*
 * Captures a PlayerEventListener and three nullable ids; reportPlayableEvent passes them to
 * onResume and can be called repeatedly, since the class keeps no other state.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlayableEventCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportPlayableEvent() {
        userActionEventReporter.onResume(playableId, containerId, stationId)
    }
}
