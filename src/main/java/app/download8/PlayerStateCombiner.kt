/*
 * Merges ten observable sources into one stream of episode detail states, which states() returns.
 * Each time any source emits, once every source has emitted at least once, the latest ten values
 * are sorted into a state. A failed playable result gives the empty state. A successful one with
 * all four LoadState inputs loaded is turned into a loaded state by the mapper. Anything else
 * gives the loading state. The ten flows are combined by grouping them into triples, because
 * kotlinx combine has typed overloads only up to five flows.
 */
package app.download8

import app.download7.DownloadInterruptionState
import app.download7.DownloadPriority
import app.download7.DownloadStateObservable
import app.download7.DownloadsConfigurationFlows
import app.download7.DownloadsFlowSource
import app.loading.LoadingStatus
import app.playable.LoadState
import app.playable.Playable
import app.playable.PlayableStateSource
import app.playback.track.CurrentTrackFlowProvider
import app.playback9.PlaybackItemSource
import app.playback9.PlaybackState
import app.playback9.PlaybackStateFlowProvider
import app.player.position.PlaybackPosition
import app.share2.ShareContentItem
import player.mapping.PlayableItemMapper
import result.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The value from subscriptionObservable.observeLoading() reaches the mapper as isSubscribed. The
 * adapter defaults to the PlayableItemMapper object but can be swapped by passing another.
 */
class PlayerStateCombiner(
    playableObservable: PlayableStateSource,
    playbackStateObservable: PlaybackStateFlowProvider,
    downloadStateObservable: DownloadStateObservable,
    downloadsConfigurationObservable: DownloadsConfigurationFlows,
    interruptionStatusObservable: DownloadsFlowSource,
    shareMetadataObservable: ShareMetadataObservable,
    currentlyPlayingTrackObservable: CurrentTrackFlowProvider,
    playbackPositionObservable: PlaybackItemSource,
    subscriptionObservable: LoadingStatus,
    onDemandEpisodeDetailMetadataAdapter: PlayableItemMapper = PlayableItemMapper,
) : EpisodeDetailSource {

    /**
     * It is copied into a property because a plain constructor parameter can be read in
     * initializers but not inside buildLoadedState.
     */
    private val metadataAdapter = onDemandEpisodeDetailMetadataAdapter

    /**
     * The sources' flows are fetched once, here at construction. combine is cold, so each
     * collector subscribes to all ten sources afresh.
     */
    private val stateFlow: Flow<EpisodeDetailState> = combineFlows(
        playableObservable.outcomes,
        playbackStateObservable.getPlaybackStateFlow(),
        downloadStateObservable.getStateFlow(),
        downloadsConfigurationObservable.configurationFlow,
        downloadsConfigurationObservable.isEnabledFlow,
        shareMetadataObservable.shareMetadata,
        currentlyPlayingTrackObservable.trackIdFlow,
        playbackPositionObservable.getPlaybackItemFlow(),
        subscriptionObservable.observeLoading(),
        interruptionStatusObservable.itemsFlow,
    ) { playableOutcome, playbackState, downloadState, preferredQuality, downloadEnabled, shareContent,
        trackId, playbackPosition, isSubscribed, interruption ->
        when {
            // Failure is checked first, so a failed playable gives EmptyState even while other
            // inputs are still loading.
            playableOutcome is Result2.Failure -> EpisodeDetailState.EmptyState
            // The is checks smart-cast the four LoadState inputs so their value can be read; the
            // other five inputs pass through unchecked. For example, a successful playable with
            // shareContent not yet Loaded falls to LoadingState.
            playableOutcome is Result2.Success && playbackState is LoadState.Loaded &&
                shareContent is LoadState.Loaded && playbackPosition is LoadState.Loaded &&
                downloadState is LoadState.Loaded ->
                buildLoadedState(
                    playableOutcome,
                    playbackState.value,
                    playbackPosition.value,
                    shareContent.value,
                    preferredQuality,
                    downloadEnabled,
                    downloadState.value,
                    trackId,
                    isSubscribed,
                    interruption
                )
            else -> EpisodeDetailState.LoadingState
        }
    }

    /**
     * Returns the same cold Flow each time; nothing is shared between collectors.
     */
    override fun states(): Flow<EpisodeDetailState> = stateFlow

    /**
     * downloadStateValue is fully qualified as app.download8.PlaybackState to keep it apart from
     * the imported app.playback9.PlaybackState.
     */
    private fun buildLoadedState(
        playableOutcome: Result2.Success<Playable, EpisodeDetailException>,
        playbackState: PlaybackState,
        playbackPosition: PlaybackPosition,
        shareContentItem: ShareContentItem,
        preferredDownloadQuality: DownloadPriority,
        downloadFeatureEnabled: Boolean,
        downloadStateValue: app.download8.PlaybackState,
        currentlyPlayingTrackId: String?,
        isSubscribed: Boolean,
        downloadInterruptionStatus: DownloadInterruptionState
    ): EpisodeDetailState.LoadedState {
        // The argument order follows the mapper's signature, not this method's parameter list;
        // shareContentItem goes after downloadStateValue.
        return EpisodeDetailState.LoadedState(
            metadataAdapter.mapPlayable(
                playableOutcome.payload,
                playbackState,
                playbackPosition,
                preferredDownloadQuality,
                downloadFeatureEnabled,
                downloadStateValue,
                shareContentItem,
                currentlyPlayingTrackId,
                isSubscribed,
                downloadInterruptionStatus
            )
        )
    }

    // Combines ten flows by grouping the first nine into triples before the final combine.
    private fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> combineFlows(
        flow1: Flow<T1>, flow2: Flow<T2>, flow3: Flow<T3>, flow4: Flow<T4>, flow5: Flow<T5>,
        flow6: Flow<T6>, flow7: Flow<T7>, flow8: Flow<T8>, flow9: Flow<T9>, flow10: Flow<T10>,
        transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10) -> R
    ): Flow<R> = combine(
        combine(
            flow1,
            flow2,
            flow3
        ) { a, b, c -> Triple(a, b, c) },
        combine(
            flow4,
            flow5,
            flow6
        ) { a, b, c -> Triple(a, b, c) },
        combine(
            flow7,
            flow8,
            flow9
        ) { a, b, c -> Triple(a, b, c) },
        flow10
    ) { t1, t2, t3, t4 ->
        transform(
            t1.first, t1.second, t1.third,
            t2.first, t2.second, t2.third,
            t3.first, t3.second, t3.third,
            t4
        )
    }
}
