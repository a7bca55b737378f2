/*
 * Forwards a page view as onPlayStopped on a StationEventListener, using ids captured at
 * construction; implementing () -> Unit lets an instance serve directly as a lambda.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.StationEventListener

class PageViewCallback(
    private val pageViewEventReporter: StationEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) : () -> Unit {

    fun reportPageView() {
        pageViewEventReporter.onPlayStopped(playableId, containerId, stationId)
    }

    override operator fun invoke() {
        reportPageView()
    }
}
