/*
 * Forwards a playback report to the listener's onError method with the ids captured at
 * construction.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class PlaybackReporter(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportPlayback() {
        userActionEventReporter.onError(playableId, containerId, stationId)
    }

    /**
     * Callers that need many reporters for one listener pass only the ids to each create call;
     * each call returns a new instance that shares the listener.
     */
    class PlaybackReporterFactory(private val userActionEventReporter: PlayerEventListener) {
        fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): PlaybackReporter {
            return PlaybackReporter(userActionEventReporter, playableId, containerId, stationId)
        }
    }

}
