/*
 * Applies a subscription change by wrapping the mapped container id in a broadcast container and
 * sending it to the activities service.
 */
package subscription

import app.broadcast.BroadcastContainer
import app.mapping.ContainerIdMapper
import app.playable.PlayableContainerId
import app.rms.PlayableActivitiesService
import result.Result2 as Result

class ActivitiesSubscriptionDataSource(private val activitiesService: PlayableActivitiesService) : SubscriptionDataSource {
    override suspend fun setSubscription(containerId: PlayableContainerId, newSubscriptionState: Boolean): Result<Unit, Exception> {
        val broadcastContainer = BroadcastContainer(ContainerIdMapper.toDto(containerId))
        // A true state puts activities for the container and false deletes them. The service
        // result is returned unchanged.
        return if (newSubscriptionState) {
            activitiesService.putContainerActivities(broadcastContainer)
        } else {
            activitiesService.deleteActivitiesForContainer(broadcastContainer)
        }
    }
}
