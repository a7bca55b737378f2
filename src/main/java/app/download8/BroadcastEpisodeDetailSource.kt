/*
 * Turns a broadcast result stream and a subscription flag stream into episode detail states.
 * Either input producing a new value re-runs the mapping, and a loading state is sent first so a
 * collector has something to show straight away.
 */
package app.download8

import app.loading.LoadingStatus
import episodedetail2.BroadcastStateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import player.mapping.BroadcastItemMapper
import result.Result2

internal class BroadcastEpisodeDetailSource(
    broadcastObservable: BroadcastStateProvider,
    subscriptionObservable: LoadingStatus,
    private val futureEpisodeDetailMetadataAdapter: BroadcastItemMapper = BroadcastItemMapper,
) : EpisodeDetailSource {
    /**
     * combine waits until both inputs have emitted once, then maps again on each later value from
     * either, pairing it with the latest value of the other.
     */
    private val states: Flow<EpisodeDetailState> =
        combine(
            broadcastObservable.state,
            subscriptionObservable.observeLoading(),
        ) { result, isSubscribed: Boolean ->
            when (result) {
                is Result2.Success -> {
                    // The current subscription flag is passed to the mapper along with the
                    // broadcast payload, so a change in subscription alone rebuilds the loaded
                    // metadata.
                    val detailMetadata = futureEpisodeDetailMetadataAdapter.mapBroadcast(result.payload, isSubscribed)

                    EpisodeDetailState.LoadedState(detailMetadata)
                }

                is Result2.Failure -> {
                    EpisodeDetailState.EmptyState
                }

                else -> {
                    // Any Result2 case other than Success or Failure is treated as still loading.
                    EpisodeDetailState.LoadingState
                }
            }
        }.onStart {
            // Sent before combine yields anything, since combine stays silent until both sources
            // have a first value.
            emit(EpisodeDetailState.LoadingState)
        }

    override fun states(): Flow<EpisodeDetailState> = states
}
