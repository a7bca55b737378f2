/*
 * Turns the current playable's stored progress into a flow of PlaybackPosition load states. A
 * callbackFlow collects PlayableStateSource outcomes; for a playable it sends the position at
 * once, registers an observer on PlaybackProgressSource that recomputes and resends it on each
 * change, then suspends until cancelled and releases the source. On-demand ids use download
 * progress with a maximum of 1. Live ids use live-edge progress as the current value and pick the
 * maximum from live-edge or stored progress, depending on LiveEdgeDataSource.
 */
package app.player.position

import app.playable.LoadState
import app.playable.PlayableId2
import app.playable.PlayableStateSource
import app.playable.collectOutcome
import app.playback9.PlaybackItemSource
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class PlaybackPositionProvider(
    private val playbackProgressDataSource: PlaybackProgressSource,
    private val liveEdgeDataSource: LiveEdgeDataSource,
    private val playableObservable: PlayableStateSource
) : PlaybackItemSource {

    /**
     * Built once, but callbackFlow is cold, so each collector runs this block and registers its
     * own observer.
     */
    private val playbackItemFlow: Flow<LoadState<PlaybackPosition>> =
        callbackFlow {

            playableObservable.collectOutcome(
                onPlayable = { playableId ->
                    emitPosition(playableId)

                    try {
                        observePosition(playableId)

                        // Keeps the block suspended so the observer stays registered; without it
                        // the finally block would release the source straight away.
                        awaitCancellation()
                    } finally {
                        // Runs on cancellation, so the source's observer is released when
                        // collection stops.
                        stopObserving()
                    }
                },
                // collectOutcome reports a failed outcome and the null one held while loading alike
                // through onFailure; both show as Loading.
                onFailure = {
                    trySend(LoadState.Loading)
                }
            )
        }

    override fun getPlaybackItemFlow(): Flow<LoadState<PlaybackPosition>> = playbackItemFlow

    private fun positionFor(playableId: PlayableId2) =
        when (playableId) {
            is PlayableId2.OnDemandId -> positionFromDownload(playableId)
            is PlayableId2.Live -> positionFromProgress(
                playableId
            )
        }

    /**
     * A missing stored value reads as 0.
     */
    private fun getStoredProgress(playableId: PlayableId2.Live) =
        playbackProgressDataSource.getProgressForPlayable(playableId) ?: 0f

    private fun getStoredLiveProgress(playableId: PlayableId2.Live) =
        playbackProgressDataSource.getLiveEdgeProgress(playableId) ?: 0f

    /**
     * At the live edge both values come from live-edge progress; elsewhere, live-edge 0.9 and
     * stored 0.4 give (0.9, 0.4).
     */
    private fun getProgress(playableId: PlayableId2.Live) =
        if (liveEdgeDataSource.isAtLiveEdge())
            getStoredLiveProgress(playableId)
        else
            getStoredProgress(playableId)

    private fun ProducerScope<LoadState<PlaybackPosition>>.observePosition(playableId: PlayableId2) {
        // The callback carries no value, so the position is read afresh from the source.
        playbackProgressDataSource.observe(playableId) {
            val position = positionFor(playableId)
            // trySend does not suspend; if the channel buffer is full, this update is dropped.
            trySend(LoadState.Loaded(position))
        }
    }

    private fun positionFromProgress(playableId: PlayableId2.Live): PlaybackPosition {
        val progress = getStoredLiveProgress(playableId)
        val maximumAvailableProgress = getProgress(playableId)

        return PlaybackPosition(progress, maximumAvailableProgress)
    }

    private fun positionFromDownload(playableId: PlayableId2.OnDemandId): PlaybackPosition {


        val downloadProgress = playbackProgressDataSource.getDownloadProgress(playableId) ?: 0.0f

        // The maximum is fixed at 1, so the whole on-demand range counts as available.
        return PlaybackPosition(downloadProgress, 1f)
    }

    private fun ProducerScope<LoadState<PlaybackPosition>>.emitPosition(playableId: PlayableId2): PlaybackPosition {
        val position = positionFor(playableId)
        trySend(LoadState.Loaded(position))
        return position
    }

    private fun stopObserving() {
        playbackProgressDataSource.release()
    }

    private companion object {


    }
}
