/*
 * Adapts a DisplayableListFetcher to PlayableBroadcastSource by fetching the items for a raw
 * service id and turning the outcome into one Broadcast or an EpisodeDetailException.
 */
package app.mapping

import app.broadcast.ServiceId
import episodedetail2.Broadcast
import episodedetail2.PlayableBroadcastSource
import app.download8.EpisodeDetailException
import app.rms.DisplayableListFetcher
import result.Result2

class BroadcastServiceRepository(
    private val broadastService: DisplayableListFetcher
) : PlayableBroadcastSource {

    override suspend fun loadPlayableBroadcast(
        serviceId: String
    ): Result2<Broadcast, EpisodeDetailException> {
        // Only the first item becomes the Broadcast; an empty success list yields ExpiredError,
        // and any fetch failure keeps its cause inside WrappedException.
        return when (val response =
            broadastService.fetchServiceItems(serviceId = ServiceId(serviceId))) {
            is Result2.Success -> response.payload
                .firstOrNull()
                ?.let { Result2.Success(it.toBroadcast()) }
                ?: Result2.Failure(cause = EpisodeDetailException.ExpiredError)

            is Result2.Failure -> Result2.Failure(
                cause = EpisodeDetailException.WrappedException(
                    cause = response.cause
                )
            )
        }
    }

}
