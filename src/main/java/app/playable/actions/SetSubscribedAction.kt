package app.playable.actions

import app.analytics.events.ReportSubscriptionEventUseCase
import app.loading.SubscriptionRepository
import result.Result2

class SetSubscribedAction(
    private val subscriptionRepository: SubscriptionRepository,
    private val reportSubscriptionEventUseCase: ReportSubscriptionEventUseCase,
    private val updateDownloadSubscribedStateUseCase: UpdateDownloadSubscribedStateUseCase
) {

    /**
     * The subscription event is reported before the repository call, so it is sent even when that
     * call fails.
     */
    suspend fun setSubscribed(addToSubscribed: Boolean): CommandResult {
        reportSubscriptionEventUseCase.reportSubscription(addToSubscribed)
        // Download subscription state is updated only on Success. A failure returns Failure
        // without touching it.
        return when (subscriptionRepository.resolveSubscription(addToSubscribed)) {
            is Result2.Success -> updateDownloadSubscribedState(addToSubscribed)
            is Result2.Failure -> CommandResult.Failure
        }
    }

    private suspend fun updateDownloadSubscribedState(addToSubscribed: Boolean): CommandResult {
        updateDownloadSubscribedStateUseCase.invoke(addToSubscribed)
        return CommandResult.Success
    }
}
