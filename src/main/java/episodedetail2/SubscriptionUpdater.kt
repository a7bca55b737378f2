/*
 * Sets a container's subscription to the requested state and returns a Boolean payload or an
 * EpisodeDetailException failure.
 */
package episodedetail2

import app.download8.EpisodeDetailException
import app.playable.PlayableContainerId
import result.Result2 as Result

interface SubscriptionUpdater {
    suspend fun updateSubscription(
        containerId: PlayableContainerId,
        newSubscribeState: Boolean
    ): Result<Boolean, EpisodeDetailException>
}
