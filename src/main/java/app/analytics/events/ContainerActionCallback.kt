/*
 * Holds a listener and three nullable ids so that a later reportAction call can forward them to
 * onReport without the caller supplying them again.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ContainerActionCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportAction() {
        userActionEventReporter.onReport(playableId, containerId, stationId)
    }
}
