package app.download7

import app.download8.PlaybackState
import app.playable.LoadState
import app.playable.PlayableId2
import app.playable.PlayableStateSource
import app.playable.collectOutcome
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Provides the download state of the playable reported by playableObservable.
 *
 * For each playable id it sends the current state, then every state change, and removes
 * the state observer for that id when the flow is closed. While playableObservable is
 * loading, [LoadState.Loading] is sent.
 */
class DownloadStateObserver(
    private val downloadStateDataSource: DownloadStateDataSource,
    private val playableObservable: PlayableStateSource,
) : DownloadStateObservable {

    /**
     * Cold flow: each collector starts its own collection of playableObservable and its own state
     * observers.
     */
    private val stateFlow: Flow<LoadState<PlaybackState>> =
        callbackFlow {
            // Each success observes that id, and its awaitClose removes the observer for the same
            // id when the flow closes.
            playableObservable.collectOutcome(
                onPlayable = {
                    sendCurrentState(this, it)
                    observeStateChanges(this, it)
                    awaitClose { removeObserver(it) }
                },
                onFailure = { trySend(LoadState.Loading) },
            )
        }

    private fun sendCurrentState(
        playbackStateFlow: ProducerScope<LoadState<PlaybackState>>,
        playableId: PlayableId2,
    ) {
        // Sent before observing, so collectors get a value before any change arrives.
        downloadStateDataSource.getState(playableId).let {
            playbackStateFlow.trySend(LoadState.Loaded(it))
        }
    }

    private fun observeStateChanges(
        playbackStateFlow: ProducerScope<LoadState<PlaybackState>>,
        playableId: PlayableId2,
    ) {
        // trySend does not suspend the data source's callback; a change is dropped if the channel
        // cannot take it.
        downloadStateDataSource.observeState(playableId) {
            playbackStateFlow.trySend(LoadState.Loaded(it))
        }
    }

    private fun removeObserver(playableId: PlayableId2) =
        downloadStateDataSource.removeStateObserver(playableId)

    override fun getStateFlow(): Flow<LoadState<PlaybackState>> = stateFlow
}
