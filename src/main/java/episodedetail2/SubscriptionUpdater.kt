package episodedetail2

import app.download8.EpisodeDetailException
import app.playable.ContainerId2 as ContainerId
import result.Result2 as Result

interface SubscriptionUpdater {
    /**
     * Applies newSubscribeState to the container; failures come back as EpisodeDetailException.
     */
    suspend fun updateSubscription(
        containerId: ContainerId,
        newSubscribeState: Boolean
    ): Result<Boolean, EpisodeDetailException>
}
