/*
 * Keeps one PlayerEventListener and returns a new ContainerEventCallback for each ids triple
 * passed to create, so all the callbacks report to the same listener.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ContainerEventCallbackFactory(private val userActionEventReporter: PlayerEventListener) {
    fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): ContainerEventCallback {
        return ContainerEventCallback(userActionEventReporter, playableId, containerId, stationId)
    }
}
