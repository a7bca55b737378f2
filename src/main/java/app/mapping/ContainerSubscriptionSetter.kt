/*
 * Turns a subscribe or unsubscribe request for a playable container into an activities service
 * call, then converts the service result for the episode detail layer. updateSubscription maps the
 * id to a BroadcastContainer. It deletes the container's activities when the new state is false
 * and puts them when it is true. On success it returns the requested state; on failure it wraps
 * the cause in EpisodeDetailException.WrappedException.
 */
package app.mapping

import app.broadcast.BroadcastContainer
import app.download8.EpisodeDetailException
import app.playable.PlayableContainerId
import app.rms.PlayableActivitiesService
import result.Result2
import episodedetail2.SubscriptionUpdater

/**
 * Subscribes to or unsubscribes from containers via [PlayableActivitiesService].
 *
 * Maps the container id to an activity container before calling the service.
 */
internal class ContainerSubscriptionSetter(
    private val activitiesService: PlayableActivitiesService
) : SubscriptionUpdater {

    override suspend fun updateSubscription(
        containerId: PlayableContainerId,
        newSubscribeState: Boolean
    ): Result2<Boolean, EpisodeDetailException> {
        val container = containerId.toContainerRequest()
        val outcome = if (!newSubscribeState) {
            activitiesService.deleteActivitiesForContainer(container)
        } else {
            activitiesService.putContainerActivities(container)
        }
        return outcome.mapSubscribeOutcome(newSubscribeState)
    }
}

/**
 * Success echoes the requested state instead of reading it back, so an unsubscribe that succeeds
 * yields Success(false).
 */
private fun Result2<Unit, Exception>.mapSubscribeOutcome(
    newSubscribeState: Boolean
): Result2<Boolean, EpisodeDetailException> = when (this) {
    is Result2.Success ->
        Result2.Success(newSubscribeState)
    is Result2.Failure ->
        Result2.Failure(EpisodeDetailException.WrappedException(cause))
}

private fun PlayableContainerId.toContainerRequest(): BroadcastContainer =
    BroadcastContainer(toBroadcastContainerId(this))
