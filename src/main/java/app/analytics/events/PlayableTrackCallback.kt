/*
 * Stores a listener and nullable ids at construction; each reportTrackEvent call forwards those
 * same ids to onUnfavourite without checking or altering them.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlayableTrackCallback(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportTrackEvent() {
        userActionEventReporter.onUnfavourite(playableId, containerId, stationId)
    }
}
