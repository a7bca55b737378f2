/*
 * Forwards an action on a playable to onAddToPlaylist with ids captured at construction. It can be
 * triggered either through reportAction or by invoking the instance as a () -> Unit. The nested
 * factory keeps the listener, so callers provide just the ids.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlayableActionCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) : () -> Unit {

    fun reportAction() {
        userActionEventReporter.onAddToPlaylist(playableId, containerId, stationId)
    }

    override fun invoke() {
        reportAction()
    }

    class PlayableActionCallbackFactory(private val userActionEventReporter: PlayerEventListener) {
        fun create(
            playableId: PlayableId?,
            containerId: PlayableContainerId?,
            stationId: String?
        ): PlayableActionCallback {
            return PlayableActionCallback(userActionEventReporter, playableId, containerId, stationId)
        }
    }
}
