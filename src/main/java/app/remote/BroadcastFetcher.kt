package app.remote

import app.broadcast.ContentItem
import app.broadcast.ServiceId
import app.broadcast2.BroadcastList
import app.rms.DisplayableListFetcher
import playback.core.ServiceClient

class BroadcastFetcher(private val rmsBroadcastService: DisplayableListFetcher) : ServiceClient {
    override suspend fun requestService(serviceId: ServiceId): app.result.Result<BroadcastList, Exception> {
        // Failures keep their original cause. The list cast is unchecked under erasure, so a
        // non-Broadcast element throws only when later read as one.
        return when (val fetchedListResult = rmsBroadcastService.fetchServiceItems(serviceId)) {
            is app.result.Result.Success -> app.result.Result.Success(
                BroadcastList(
                    fetchedListResult.payload as List<ContentItem.Broadcast>
                )
            )
            is app.result.Result.Failure -> app.result.Result.Failure(
                fetchedListResult.cause
            )
        }
    }
}
