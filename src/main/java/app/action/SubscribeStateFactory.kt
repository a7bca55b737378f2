/*
 * Builds the subscribe button state for one playable, attaching a click handler that forwards its
 * argument to a subscription action created from the ids.
 */
package app.action

import app.episode.ui.SubscribedUiState
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.actions.SubscriptionActionFactory

class SubscribeStateFactory(
    private val changeSubscribeStateUseCaseFactory: SubscriptionActionFactory,
) {
    fun createSubscribeState(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
        subscribed: Boolean,
    ): SubscribedUiState {
        val setSubscribedAction = changeSubscribeStateUseCaseFactory.create(
            playableId = playableId,
            containerId = parentContainerId,
            stationId = stationId,
        )
        // The button shows only when there is a parent container; subscribed is display state, and
        // the click argument is passed straight to setSubscribed.
        return SubscribedUiState(
            showSubscriptionButton = parentContainerId != null, subscribed = subscribed, onClick = {
                setSubscribedAction.setSubscribed(it)
            })
    }

}
