/*
 * Bridges the callback-based PlaybackStateDataSource into a Flow of LoadState<PlaybackState>. For
 * each playable id from the PlayableStateSource, it first emits the current state and then
 * registers a callback that emits every change. It stays suspended in awaitCancellation until that
 * block is cancelled, and then the finally calls stop on the data source. A failure from the
 * source is emitted as Loading, not as an error.
 */
package app.playback9

import app.playable.LoadState
import app.playable.PlayableId2
import app.playable.PlayableStateSource
import app.playable.collectOutcome
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class PlaybackStateFlowRepository(
    private val playbackStateDataSource: PlaybackStateDataSource,
    private val playableObservable: PlayableStateSource
) : PlaybackStateFlowProvider {

    /**
     * callbackFlow is cold, so each collector runs this block on its own and registers its own
     * observer.
     */
    private val playbackStateFlow: Flow<LoadState<PlaybackState>> = callbackFlow {

        playableObservable.collectOutcome(
            onPlayable = { id ->
                sendPlaybackState(id)

                try {

                    observePlaybackChanges(id)

                    awaitCancellation()

                } finally {
                    stopObserving()
                }
            },
            onFailure = {
                trySend(LoadState.Loading)
            }
        )
    }

    override fun getPlaybackStateFlow(): Flow<LoadState<PlaybackState>> = playbackStateFlow

    private fun ProducerScope<LoadState<PlaybackState>>.sendPlaybackState(id: PlayableId2) {

        trySend(LoadState.Loaded(playbackStateDataSource.getPlaybackState(id)))
    }

    private fun ProducerScope<LoadState<PlaybackState>>.observePlaybackChanges(path: PlayableId2) = playbackStateDataSource

        .observePlaybackState(path) { trySend(LoadState.Loaded(it)) }

    private fun stopObserving() = playbackStateDataSource.stop()
}
