/*
 * Fetches a scheduled broadcast for a service id and start time, reporting failures as
 * EpisodeDetailException.
 */
package episodedetail2

import app.download8.EpisodeDetailException
import java.util.Date
import result.Result2 as Result

interface ScheduleBroadcastSource {
    suspend fun loadScheduleBroadcast(
        serviceId: String,
        startTime: Date
    ): Result<Broadcast, EpisodeDetailException>
}
