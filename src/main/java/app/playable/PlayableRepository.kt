/*
 * Holds the loaded playable for one query as a state flow that carries a success, a failure, or
 * null while nothing is loaded. refresh picks a source from the query: the downloaded copy when
 * offline or a network fetch for on-demand ids, a network fetch for live services, and fixed
 * failures for future or empty queries. Once a success is held, refresh does nothing.
 * toggleBookmark reads that success and, after the data source accepts the change, re-emits the
 * same playable with only its bookmark flag changed.
 */
package app.playable

import app.bookmark.EpisodeDetailBookmarkDataSource
import app.download7.DownloadedPlayableLoader
import app.download8.EpisodeDetailException
import app.download8.LoadingQuery
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import result.Result2

class PlayableRepository(
    private val loadingQuery: LoadingQuery,
    private val networkPlayableDataSource: PidFetcher,
    private val networkLivePlayableDataSource: ServiceFetcher,
    private val downloadedPlayableRepository: DownloadedPlayableLoader,
    private val episodeBookmarkDataSource: EpisodeDetailBookmarkDataSource,
    private val networkStateDataSource: NetworkStateDataSource,
) : PlayableStateSource {
    /**
     * Null means not yet loaded or a fetch in progress, since both load paths reset it to null
     * before fetching.
     */
    private val mutableState: MutableStateFlow<Result2<Playable, EpisodeDetailException>?> =
        MutableStateFlow(null)

    override val outcomes: StateFlow<Result2<Playable, EpisodeDetailException>?> =
        mutableState

    /**
     * Non-null only when the latest state is a Success, so a Failure or a pending null both give
     * null.
     */
    val currentPlayable: Playable?
        get() = (outcomes.value as? Result2.Success)?.payload

    suspend fun refresh() {
        // Only a held success stops a reload, so a Failure state is fetched again on every call.
        if (currentPlayable != null) return

        when (val query = loadingQuery) {
            is LoadingQuery.OnDemand -> loadPlayable(query.pid)
            is LoadingQuery.Live -> loadService(query.serviceId)
            is LoadingQuery.Future -> mutableState.emit(Result2.Failure(EpisodeDetailException.GeoblockedError))
            is LoadingQuery.Empty -> mutableState.emit(Result2.Failure(EpisodeDetailException.NotFoundError))
        }
    }

    /**
     * Fails without touching state when nothing is loaded or the id is live, so only on-demand ids
     * reach the bookmark data source.
     */
    suspend fun toggleBookmark(newBookmarkState: Boolean): Result2<Unit, EpisodeDetailException> {
        val currentPlayable = currentPlayable
            ?: return Result2.Failure(EpisodeDetailException.GeoblockedError)

        return when (val currentPlayableId = currentPlayable.id) {
            is PlayableId2.OnDemandId -> updateBookmark(
                playableId = currentPlayableId,
                newBookmarkState = newBookmarkState,
                currentPlayable = currentPlayable
            )

            is PlayableId2.Live -> Result2.Failure(EpisodeDetailException.ServerError)
        }
    }

    private suspend fun updateBookmark(
        playableId: PlayableId2.OnDemandId,
        newBookmarkState: Boolean,
        currentPlayable: Playable
    ): Result2<Unit, EpisodeDetailException> =
        episodeBookmarkDataSource
            .updateBookmark(playableId, newBookmarkState)
            .also { bookmarkUpdateResult ->
                if (bookmarkUpdateResult is Result2.Success) {
                    // Emitted only on success, so a failed update leaves the state as it was while
                    // its Failure is still returned.
                    emitBookmarkUpdate(currentPlayable, newBookmarkState)
                }
            }

    private suspend fun emitBookmarkUpdate(
        currentPlayable: Playable,
        newBookmarkState: Boolean
    ) {
        // Only isBookmarked changes; the rest of the loaded Playable is kept.
        mutableState.emit(Result2.Success(currentPlayable.copy(isBookmarked = newBookmarkState)))
    }

    private suspend fun loadPlayable(playableId: String) {
        // While the fetch runs, currentPlayable reads null, so a bookmark toggle made meanwhile
        // fails.
        mutableState.emit(null)
        val isOnline = networkStateDataSource.isOnline()
        // Offline playback falls back to the downloaded copy
        val result = when {
            !isOnline -> downloadedPlayableRepository.loadPlayableWithTracklist(playableId)
            else -> networkPlayableDataSource.fetchPid(playableId)
        }
        // A Failure result replaces the state too, so a later refresh will try again.
        mutableState.emit(result)
    }

    private suspend fun loadService(serviceId: String) {
        mutableState.emit(null)
        val result = networkLivePlayableDataSource.fetchService(serviceId)
        mutableState.emit(result)
    }
}
