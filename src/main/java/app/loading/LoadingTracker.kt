/*
 * Publishes a boolean state flow that holds whether the current item's parent container is
 * subscribed, and changes that subscription. The kind of loadingQuery picks the source: Future and
 * Live read the broadcast, OnDemand reads the playable, and Empty gives false or NotFoundError.
 * updateLoadingState reads the current value into the flow. resolveSubscription writes a new value
 * through brandSubscriptionDataSource and, on success, pushes the returned payload into the same
 * flow. Until one of them runs, observers see the initial false.
 */
package app.loading

import app.download8.EpisodeDetailException
import app.download8.LoadingQuery
import app.playable.PlayableContainerId
import app.playable.PlayableStateSource
import app.playable.awaitPlayable
import episodedetail2.BroadcastStateProvider
import episodedetail2.SubscriptionUpdater
import episodedetail2.loadBroadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import result.Result2

class LoadingTracker(
    private val playableObservable: PlayableStateSource,
    private val broadcastObservable: BroadcastStateProvider,
    private val loadingQuery: LoadingQuery,
    private val containerDataSource: ContainerDataSource,
    private val brandSubscriptionDataSource: SubscriptionUpdater,
) : LoadingStatus {
    /**
     * Starts at false, so collectors see false until updateLoadingState or a successful
     * resolveSubscription emits.
     */
    private val loadingFlow = MutableStateFlow(false)

    /**
     * Exposed only as a Flow so callers cannot set the value. As a StateFlow it skips re-emitting
     * a value equal to the current one.
     */
    private val loading: Flow<Boolean> = loadingFlow

    override fun observeLoading(): Flow<Boolean> = loading

    /**
     * Without a parent container id there is nothing to look up, so false is emitted. Otherwise
     * the flow takes containerDataSource's answer for that id.
     */
    private suspend fun updateFromBroadcast() {
        val broadcast = broadcastObservable.loadBroadcast()
        val parentContainerId = broadcast.parentContainerId
        if (parentContainerId == null) {
            loadingFlow.emit(false)
            return
        }
        val isSubscribed = containerDataSource.isContainerSubscribed(parentContainerId)
        loadingFlow.emit(isSubscribed)
    }
    /**
     * Picks the source by query kind. For example, OnDemand copies the playable's isSubscribed,
     * while Future and Live both go through updateFromBroadcast.
     */
    suspend fun updateLoadingState() {
        when(loadingQuery) {
            LoadingQuery.Empty -> loadingFlow.emit(false)
            is LoadingQuery.Future -> onBroadcastStarted()
            is LoadingQuery.Live -> onBroadcastResumed()
            is LoadingQuery.OnDemand -> updateFromPlayable()
        }
    }

    private suspend fun onBroadcastStarted() {
        updateFromBroadcast()
    }

    private suspend fun onBroadcastResumed() {
        updateFromBroadcast()
    }

    /**
     * Uses the playable's own isSubscribed flag instead of asking containerDataSource.
     */
    private suspend fun updateFromPlayable() {
        val playable = playableObservable.awaitPlayable()
        loadingFlow.emit(playable.isSubscribed)
    }

    /**
     * Returns a Result2 in every case. A null id becomes UnknownLoadFailure without calling the
     * updater, and a null return from updateSubscription also becomes UnknownLoadFailure.
     */
    private suspend fun queryContainerSubscription(containerId: PlayableContainerId?, isSubscribed: Boolean): Result2<Boolean, EpisodeDetailException> {
        if(containerId == null) {
            return Result2.Failure(EpisodeDetailException.LoadFailureError.UnknownLoadFailure)
        }

        return brandSubscriptionDataSource.updateSubscription(
            containerId, isSubscribed
        ) ?: Result2.Failure(EpisodeDetailException.LoadFailureError.UnknownLoadFailure)
    }

    private suspend fun subscribeFromBroadcast(isSubscribed: Boolean): Result2<Boolean, EpisodeDetailException> {
        val broadcast = broadcastObservable.loadBroadcast()
        // If available, use parent container id from broadcast
        return queryContainerSubscription(broadcast.parentContainerId, isSubscribed)
    }

    private suspend fun subscribeFromOtherSource(isSubscribed: Boolean): Result2<Boolean, EpisodeDetailException> {
        val broadcast = broadcastObservable.loadBroadcast()
        // If available, use parent container id from broadcast
        return queryContainerSubscription(broadcast.parentContainerId, isSubscribed)
    }

    private suspend fun subscribeFromPlayable(isSubscribed: Boolean): Result2<Boolean, EpisodeDetailException> {
        val playable = playableObservable.awaitPlayable()
        // If available, use parent container id from playable
        return queryContainerSubscription(playable.parentContainerId, isSubscribed)
    }

    /**
     * Maps the query kind to a subscription source the same way updateLoadingState does. For
     * example, an OnDemand query with isSubscribed = true uses the playable's parent container id.
     * Empty fails with NotFoundError without reading any source.
     */
    suspend fun resolveSubscription(isSubscribed: Boolean): Result2<Boolean, EpisodeDetailException> {
        val result: Result2<Boolean, EpisodeDetailException> = when(loadingQuery) {
            is LoadingQuery.Future -> subscribeFromBroadcast(isSubscribed)
            is LoadingQuery.Live -> subscribeFromOtherSource(isSubscribed)
            is LoadingQuery.OnDemand -> subscribeFromPlayable(isSubscribed)
            LoadingQuery.Empty -> Result2.Failure(EpisodeDetailException.NotFoundError)
        }
        // Only a Success changes the flow. For example, a payload of true makes observers see
        // true, while a Failure leaves the previous value in place.
        if(result is Result2.Success) {
            loadingFlow.emit(result.payload)
        }
        return result
    }
}
