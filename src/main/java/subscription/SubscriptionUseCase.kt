/*
 * Sets a container's subscription through the data source and reports the requested state on
 * success.
 */
package subscription

import app.playable.PlayableContainerId
import result.Result2 as Result

class SubscriptionUseCase(private val subscriptionDataSource: SubscriptionDataSource) {
    suspend fun setSubscriptionState(containerId: PlayableContainerId, newState: Boolean): Result<Boolean, SubscriptionFailedException> {
        val result = subscriptionDataSource.setSubscription(containerId, newState)
        return when (result) {
            is Result.Failure -> Result.Failure(SubscriptionFailedException())
            is Result.Success -> Result.Success(newState)
        }
    }
}
