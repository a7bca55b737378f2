package playback.events

import app.playable.ContainerId2 as ContainerId
import app.playable.PlayableId2 as PlayableId

interface StationEventListener {

    /**
     * Any identifier may be null, so implementations must cope with it missing.
     */
    fun onPlayStarted(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onPlayStopped(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)
}
