/*
 * Binds one StationEventListener and produces a new PageViewCallback for each ids triple, with all
 * of them reporting to that listener.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.StationEventListener

class PageViewCallbackFactory(private val pageViewEventReporter: StationEventListener) {
    fun create(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?): PageViewCallback {
        return PageViewCallback(pageViewEventReporter, playableId, containerId, stationId)
    }
}
