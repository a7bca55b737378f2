/*
 * Fetches the broadcast for a service id as a result with a typed failure.
 */
package episodedetail2

import app.download8.EpisodeDetailException
import result.Result2 as Result

interface PlayableBroadcastSource {
    suspend fun loadPlayableBroadcast(serviceId: String): Result<Broadcast, EpisodeDetailException>
}
