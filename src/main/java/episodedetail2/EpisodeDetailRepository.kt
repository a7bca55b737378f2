/*
 * Loads one broadcast for a query fixed at construction and publishes the outcome as state, which
 * starts as null. Each refresh call replaces that state: Live queries ask the playable source by
 * service id, and Future queries ask the schedule source by service id and start time.
 */
package episodedetail2

import app.download8.EpisodeDetailException
import app.download8.LoadingQuery
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import result.Result2 as Result

class EpisodeDetailRepository(
    private val loadingQuery: LoadingQuery,
    private val broadcastPlayableDataSource: PlayableBroadcastSource,
    private val scheduleBroadcastDataSource: ScheduleBroadcastSource
) : BroadcastStateProvider {
    private val mutableState =
        MutableStateFlow<Result<Broadcast, EpisodeDetailException>?>(null)
    override val state = mutableState as StateFlow<Result<Broadcast, EpisodeDetailException>?>

    suspend fun refresh() {
        // Empty and OnDemand fail without any lookup; only Live and Future reach a data source.
        val queryResult: Result<Broadcast, EpisodeDetailException> = when (val query = loadingQuery) {
            is LoadingQuery.Empty -> Result.Failure(EpisodeDetailException.NotFoundError)
            is LoadingQuery.Live -> broadcastPlayableDataSource.loadPlayableBroadcast(
                query.serviceId
            )
            is LoadingQuery.OnDemand -> Result.Failure(EpisodeDetailException.ExpiredError)
            is LoadingQuery.Future -> scheduleBroadcastDataSource.loadScheduleBroadcast(
                query.serviceId,
                query.startTime
            )
        }

        // This replaces the current value, and StateFlow does not re-deliver a result equal to the
        // one it already holds.
        mutableState.emit(queryResult)
    }
}
