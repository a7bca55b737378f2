/*
 * Reports the opening of the more-options menu by sending two events to two listeners. It first
 * calls onPlayStarted with the captured ids, then onMenuOpened with MORE_OPTIONS_MENU. Invoking
 * the instance as a function does the same.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.MenuLocation
import playback.events.PlayerEventListener
import playback.events.StationEventListener

class MoreOptionsCallback(
    private val pageViewEventReporter: StationEventListener,
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) : () -> Unit {

    fun reportMoreOptions() {
        pageViewEventReporter.onPlayStarted(playableId, containerId, stationId)
        userActionEventReporter.onMenuOpened(MenuLocation.MORE_OPTIONS_MENU)
    }

    override operator fun invoke() {
        reportMoreOptions()
    }
}
