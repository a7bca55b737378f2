/*
 * Sends a download toggle to a PlayerEventListener with the ids captured at construction.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class DownloadReporter(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportDownload(addToDownloads: Boolean) {
        // A true flag routes to onShare and a false flag routes to onStop; the same three ids go
        // to either one.
        if (addToDownloads) {
            userActionEventReporter.onShare(playableId, containerId, stationId)
        } else {
            userActionEventReporter.onStop(playableId, containerId, stationId)
        }
    }
}
