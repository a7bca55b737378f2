package subscription

import app.playable.ContainerId2 as ContainerId
import result.Result2 as Result

interface SubscriptionDataSource {
    /**
     * newSubscriptionState is the wanted state: true subscribes, false unsubscribes.
     */
    suspend fun setSubscription(containerId: ContainerId, newSubscriptionState: Boolean): Result<Unit, Exception>
}
