/*
 * Declares play started and stopped callbacks taking the same nullable playable, container and
 * station ids as the player listener.
 */
package playback.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId

interface StationEventListener {

    fun onPlayStarted(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onPlayStopped(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)
}
