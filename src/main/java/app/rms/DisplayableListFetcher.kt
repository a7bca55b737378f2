/*
 * Loads the displayable list for one service and keeps only its broadcast items.
 */
package app.rms

import app.broadcast.ContentItem
import app.broadcast.ServiceId
import app.network3.SuspendingServiceStatusProvider
import result.Result2

class DisplayableListFetcher(
    private val rmsDisplayableListService: DisplayableListService,
    private val rmsBroadcastPathProvider: SuspendingServiceStatusProvider
) {
    suspend fun fetchServiceItems(serviceId: ServiceId): Result2<List<ContentItem.Broadcast>, Exception> {
        val pathStatus = rmsBroadcastPathProvider.fetchForService(serviceId)
        // On success, every item that is not a ContentItem.Broadcast is dropped, so the list can
        // come back empty. A failure is returned unchanged.
        return when (val result = rmsDisplayableListService.getDisplayableList(pathStatus)) {
            is Result2.Success -> Result2.Success(
                result.payload.items.filterIsInstance<ContentItem.Broadcast>()
            )
            is Result2.Failure -> result
        }
    }
}
