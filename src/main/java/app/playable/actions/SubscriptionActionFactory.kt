package app.playable.actions

import app.analytics.events.ReportSubscriptionEventUseCase
import app.loading.SubscriptionRepository
import app.playable.ContainerId2
import app.playable.PlayableId2
import playback.events.PlayerEventListener

class SubscriptionActionFactory(
    private val subscriptionRepository: SubscriptionRepository,
    private val userActionEventReporter: PlayerEventListener,
    private val updateDownloadSubscribedStateUseCase: UpdateDownloadSubscribedStateUseCase
) {

    /**
     * Each call builds a fresh action whose report callback is bound to these ids, any of which
     * may be null.
     */
    fun create(
        playableId: PlayableId2?, containerId: ContainerId2?, stationId: String?
    ): SetSubscribedAction {

        // The callback is built here, so one factory can serve many playables.
        val reportCallback = ReportSubscriptionEventUseCase(
            userActionEventReporter, playableId, containerId, stationId
        )

        return SetSubscribedAction(
            subscriptionRepository,
            reportCallback,
            updateDownloadSubscribedStateUseCase,
        )
    }
}
