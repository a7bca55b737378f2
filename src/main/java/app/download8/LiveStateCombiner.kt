/*
 * Turns seven upstream flows into one stream of episode detail states for a live episode. Six
 * sources are paired into two nested triple combines, which keeps each combine within the typed
 * lambda overloads of kotlinx coroutines, and the programme boundary flag joins as the third
 * input. Each emission is then classified as empty, loaded or loading. Because combine stays
 * silent until every source has emitted once, onStart supplies the first loading state.
 */
package app.download8

import app.boundary.ProgrammeBoundaryChangesProvider
import app.loading.LoadingStatus
import app.playable.LoadState
import app.playable.Playable
import app.playable.PlayableStateSource
import app.playback9.PlaybackItemSource
import app.playback9.PlaybackState
import app.playback9.PlaybackStateFlowProvider
import app.player.position.PlaybackPosition
import app.share2.ShareContentItem
import episodedetail2.Broadcast
import episodedetail2.BroadcastStateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import player.mapping.PlayableBroadcastMapper
import result.Result2

/**
 * Combines the playable, playback state, share metadata, broadcast, playback position,
 * subscription and programme boundary sources into episode detail states,
 * starting with the loading state.
 */
class LiveStateCombiner(
  playableObservable: PlayableStateSource,
  playbackStateObservable: PlaybackStateFlowProvider,
  shareMetadataObservable: ShareMetadataObservable,
  broadcastRepository: BroadcastStateProvider,
  playbackPositionObservable: PlaybackItemSource,
  subscriptionObservable: LoadingStatus,
  programmeBoundaryChangesObservable: ProgrammeBoundaryChangesProvider,
  private val liveEpisodeDetailMetadataAdapter: PlayableBroadcastMapper = PlayableBroadcastMapper
) : EpisodeDetailSource {

  /**
   * After every source has produced a first value, a new value from any one source re-runs the
   * lambda with the latest values of all the others. The flow is cold, so each collector
   * subscribes to every source again.
   */
  private val stateFlow: Flow<EpisodeDetailState> = combine(
    combine(
      playableObservable.outcomes,
      playbackStateObservable.getPlaybackStateFlow(),
      shareMetadataObservable.shareMetadata,
    ) { playable, playbackState, shareMetadata ->
      Triple(playable, playbackState, shareMetadata)
    },
    combine(
      broadcastRepository.state,
      playbackPositionObservable.getPlaybackItemFlow(),
      subscriptionObservable.observeLoading(),
    ) { broadcastOutcome, playbackPositionItem, subscribed ->
      Triple(broadcastOutcome, playbackPositionItem, subscribed)
    },
    programmeBoundaryChangesObservable.boundaryChanges,
  ) { (playableOutcome, playbackState, shareMetadata),
      (broadcastOutcome, playbackPositionItem, subscribed),
      programmeCrossed ->
    when {
      // Failures are checked before success, so a failure wins even while other sources are still
      // loading. For example, a playable Failure with playback state not yet loaded gives
      // EmptyState.
      playableOutcome is Result2.Failure -> EpisodeDetailState.EmptyState
      broadcastOutcome is Result2.Failure -> EpisodeDetailState.EmptyState
      // Subscription and boundary-crossed are plain Booleans, so they never hold back the loaded
      // state. Only these five outcomes and load states do.
      playableOutcome is Result2.Success &&
        broadcastOutcome is Result2.Success &&
        playbackState is LoadState.Loaded &&
        shareMetadata is LoadState.Loaded &&
        playbackPositionItem is LoadState.Loaded -> {
        buildLiveState(
          playableOutcome = playableOutcome,
          broadcastOutcome = broadcastOutcome,
          playbackState = playbackState.value,
          playbackPosition = playbackPositionItem.value,
          shareContentItem = shareMetadata.value,
          isSubscribed = subscribed,
          hasLiveProgramBoundaryBeenCrossed = programmeCrossed
        )
      }

      else -> EpisodeDetailState.LoadingState
    }
  }.onStart { emit(EpisodeDetailState.LoadingState) }

  /**
   * Each caller collects the same cold flow instance, so each one starts its own upstream
   * collection and first receives the initial loading state.
   */
  override fun states(): Flow<EpisodeDetailState> = stateFlow

  private fun buildLiveState(
    playableOutcome: Result2.Success<Playable, EpisodeDetailException>,
    broadcastOutcome: Result2.Success<Broadcast, EpisodeDetailException>,
    playbackState: PlaybackState,
    playbackPosition: PlaybackPosition,
    shareContentItem: ShareContentItem,
    isSubscribed: Boolean,
    hasLiveProgramBoundaryBeenCrossed: Boolean
  ): EpisodeDetailState.LoadedState {
    // Unwraps both success payloads and the loaded values so that the mapper gets plain domain
    // objects, not result wrappers.
    val episodeMetadata = liveEpisodeDetailMetadataAdapter.mapPlayableBroadcast(
      playable = playableOutcome.payload,
      playbackState = playbackState,
      playbackPosition = playbackPosition,
      shareContentItem = shareContentItem,
      broadcast = broadcastOutcome.payload,
      isSubscribedToParentContainer = isSubscribed,
      hasLiveProgramBoundaryBeenCrossed = hasLiveProgramBoundaryBeenCrossed
    )
    return EpisodeDetailState.LoadedState(episodeMetadata)
  }
}
