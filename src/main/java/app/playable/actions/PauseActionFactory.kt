/*
 * Creates a PauseAction on each call, combining the shared Pausable with a new
 * PlayableEventCallback bound to the given ids.
 */
package app.playable.actions

import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.analytics.events.PlayableEventCallback
import app.playback9.Pausable
import playback.events.PlayerEventListener

class PauseActionFactory(
    private val pauseCommandable: Pausable,
    private val userActionEventReporter: PlayerEventListener,
) {

    fun create(
        playableId: PlayableId2?, containerId: PlayableContainerId?, stationId: String?
    ): PauseAction {

        // Built on each call so the action reports with its own playable, container and station
        // ids, any of which may be null.
        val reportCallback = PlayableEventCallback(
            userActionEventReporter, playableId, containerId, stationId
        )

        return PauseAction(
            pauseCommandable, reportCallback
        )
    }
}
