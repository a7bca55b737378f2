/*
 * Captures a listener and nullable ids at construction; reportEvent forwards them to onPause each
 * time it is called, and no state changes between calls.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ContainerEventCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportEvent() {
        userActionEventReporter.onPause(playableId, containerId, stationId)
    }
}
