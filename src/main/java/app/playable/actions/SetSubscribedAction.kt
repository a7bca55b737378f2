/*
 * Resolves the subscription to the given flag through LoadingTracker and, only on success, passes
 * the flag to the subscribe use case, answering with a CommandResult.
 */
package app.playable.actions

import app.analytics.events.SubscriptionReporter
import app.loading.LoadingTracker
import result.Result2

class SetSubscribedAction(
    private val subscriptionRepository: LoadingTracker,
    private val reportSubscriptionEventUseCase: SubscriptionReporter,
    private val updateDownloadSubscribedStateUseCase: SubscribeUseCase
) {

    suspend fun setSubscribed(addToSubscribed: Boolean): CommandResult {
        // Reported first, so the event is sent even when resolving fails.
        reportSubscriptionEventUseCase.reportSubscription(addToSubscribed)
        return when (subscriptionRepository.resolveSubscription(addToSubscribed)) {
            is Result2.Success -> updateDownloadSubscribedState(addToSubscribed)
            is Result2.Failure -> CommandResult.Failure
        }
    }

    private suspend fun updateDownloadSubscribedState(addToSubscribed: Boolean): CommandResult {
        // Success is returned once execute completes; any value execute returns is not inspected.
        updateDownloadSubscribedStateUseCase.execute(addToSubscribed)
        return CommandResult.Success
    }
}
