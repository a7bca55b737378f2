/*
 * Forwards an application-selection event to a PlayerEventListener, tagged with the playable,
 * container and station ids captured at construction. The nested factory holds the listener, so
 * callers supply only the three ids for each new reporter.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class ApplicationSelectionReporter(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportApplicationSelection(selectedApplicationName: String?) {
        // Any of the three ids may be null, and they are passed through unchanged along with the
        // selected name.
        userActionEventReporter.onSelectApplication(playableId, containerId, stationId, selectedApplicationName)
    }

    class ApplicationSelectionReporterFactory(private val userActionEventReporter: PlayerEventListener) {
        fun create(
            playableId: PlayableId?,
            containerId: PlayableContainerId?,
            stationId: String?
        ): ApplicationSelectionReporter {
            return ApplicationSelectionReporter(userActionEventReporter, playableId, containerId, stationId)
        }
    }
}
