/*
 * Abstracts turning a container's subscription on or off, reporting success or an exception.
 */
package subscription

import app.playable.PlayableContainerId
import result.Result2 as Result

interface SubscriptionDataSource {
    suspend fun setSubscription(containerId: PlayableContainerId, newSubscriptionState: Boolean): Result<Unit, Exception>
}
