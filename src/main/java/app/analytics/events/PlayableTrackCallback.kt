package app.analytics.events

import app.playable.ContainerId2 as ContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlayableTrackCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: ContainerId?,
    private val stationId: String?
) {

    /**
     * The ids are fixed when built, so repeated calls report the same item each time.
     */
    fun reportTrackEvent() {
        userActionEventReporter.onUnfavourite(playableId, containerId, stationId)
    }
}
