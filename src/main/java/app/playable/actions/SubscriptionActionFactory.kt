/*
 * Builds a SetSubscribedAction on each call from the shared LoadingTracker and subscribe use case,
 * plus a new SubscriptionReporter bound to the given playable, container and station ids.
 */
package app.playable.actions

import app.analytics.events.SubscriptionReporter
import app.loading.LoadingTracker
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import playback.events.PlayerEventListener

class SubscriptionActionFactory(
    private val subscriptionRepository: LoadingTracker,
    private val userActionEventReporter: PlayerEventListener,
    private val updateDownloadSubscribedStateUseCase: SubscribeUseCase
) {

    fun create(
        playableId: PlayableId2?, containerId: PlayableContainerId?, stationId: String?
    ): SetSubscribedAction {

        // The ids pass through unchanged, nulls included, so the reporter carries them as given.
        val reportCallback = SubscriptionReporter(
            userActionEventReporter, playableId, containerId, stationId
        )

        return SetSubscribedAction(
            subscriptionRepository,
            reportCallback,
            updateDownloadSubscribedStateUseCase,
        )
    }
}
