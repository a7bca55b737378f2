/*
 * Reports a subscription toggle to a PlayerEventListener with the ids fixed at construction.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class SubscriptionReporter(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportSubscription(addToSubscribed: Boolean) {
        // true sends onRemove and false sends onRetry, both with the same three ids.
        if (addToSubscribed) {
            userActionEventReporter.onRemove(playableId, containerId, stationId)
        } else {
            userActionEventReporter.onRetry(playableId, containerId, stationId)
        }
    }
}
