package app.analytics.events

import app.playable.ContainerId2 as ContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ContainerActionCallbackFactory(private val userActionEventReporter: PlayerEventListener) {
    /**
     * Returns a new callback per call. All instances share one listener.
     */
    fun create(playableId: PlayableId?, containerId: ContainerId?, stationId: String?): ContainerActionCallback {
        return ContainerActionCallback(userActionEventReporter, playableId, containerId, stationId)
    }
}
