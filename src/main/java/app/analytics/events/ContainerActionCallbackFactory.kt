/*
 * Binds one PlayerEventListener once, then builds a ContainerActionCallback for each set of ids;
 * each create call returns a new instance sharing that listener.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ContainerActionCallbackFactory(private val userActionEventReporter: PlayerEventListener) {
    fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): ContainerActionCallback {
        return ContainerActionCallback(userActionEventReporter, playableId, containerId, stationId)
    }
}
