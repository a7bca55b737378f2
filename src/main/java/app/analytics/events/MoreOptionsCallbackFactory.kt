/*
 * Holds both listeners that a MoreOptionsCallback needs, so call sites pass only the ids; every
 * callback it creates shares the same two listener instances.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener
import playback.events.StationEventListener

class MoreOptionsCallbackFactory(
    private val pageViewEventReporter: StationEventListener,
    private val userActionEventReporter: PlayerEventListener
) {
    fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): MoreOptionsCallback {
        return MoreOptionsCallback(pageViewEventReporter, userActionEventReporter, playableId, containerId, stationId)
    }
}
