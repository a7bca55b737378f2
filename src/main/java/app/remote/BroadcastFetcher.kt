/*
 * Implements ServiceClient by fetching a service's items through DisplayableListFetcher and
 * wrapping a successful payload in a BroadcastList; the call suspends until the fetch returns.
 */
package app.remote

import app.broadcast.ContentItem
import app.broadcast.ServiceId
import app.broadcast2.BroadcastList
import app.rms.DisplayableListFetcher
import playback.core.ServiceClient
import result.Result2

class BroadcastFetcher(private val rmsBroadcastService: DisplayableListFetcher) : ServiceClient {
    /**
     * The payload list goes into BroadcastList as is, with no filtering or sorting.
     */
    override suspend fun requestService(serviceId: ServiceId): Result2<BroadcastList, Exception> {
        // Failures keep their original cause.
        return when (val fetchedListResult = rmsBroadcastService.fetchServiceItems(serviceId)) {
            is Result2.Success -> Result2.Success(
                BroadcastList(
                    fetchedListResult.payload
                )
            )
            is Result2.Failure -> Result2.Failure(
                fetchedListResult.cause
            )
        }
    }
}
