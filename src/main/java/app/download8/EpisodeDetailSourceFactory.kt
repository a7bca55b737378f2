/*
 * Chooses which episode detail source to build from the kind of loading query it holds. It keeps
 * every repository any source might need and hands each source only its own subset. Live and
 * on-demand sources get playable, playback, share, position and subscription data. The future
 * source gets only broadcast and subscription data. An empty query gets a fixed single-state
 * stream.
 */
package app.download8

import app.boundary.ProgrammeBoundaryChangesRepository
import app.download7.DownloadInterruptionStatusRepository
import app.download7.DownloadStateObserver
import app.download7.DownloadsConfigurationState
import app.loading.LoadingTracker
import app.player.position.PlaybackPositionProvider
import app.playable.PlayableRepository
import app.playback.track.CurrentTrackFlowSource
import app.playback9.PlaybackStateFlowRepository
import app.share2.ShareContentViewModel
import episodedetail2.EpisodeDetailRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class EpisodeDetailSourceFactory(
    private val loadingQuery: LoadingQuery,
    private val playableRepository: PlayableRepository,
    private val playbackStateRepository: PlaybackStateFlowRepository,
    private val downloadStateRepository: DownloadStateObserver,
    private val downloadsConfigurationRepository: DownloadsConfigurationState,
    private val shareMetadataRepository: ShareContentViewModel,
    private val currentlyPlayingTrackRepository: CurrentTrackFlowSource,
    private val playbackPositionRepository: PlaybackPositionProvider,
    private val broadcastRepository: EpisodeDetailRepository,
    private val subscriptionRepository: LoadingTracker,
    private val programmeBoundaryChangesRepository: ProgrammeBoundaryChangesRepository,
    private val downloadInterruptionStatusRepository: DownloadInterruptionStatusRepository,
) {
    /**
     * Each call builds a new source. The when covers Live, OnDemand and Future by type and matches
     * Empty by equality.
     */
    fun createSource(): EpisodeDetailSource =
        when (loadingQuery) {
            is LoadingQuery.Live -> {
                // Arguments are positional here, so their order must match the LiveStateCombiner
                // constructor. This branch gets the broadcast and programme boundary repositories
                // and no download ones.
                LiveStateCombiner(
                    playableRepository,
                    playbackStateRepository,
                    shareMetadataRepository,
                    broadcastRepository,
                    playbackPositionRepository,
                    subscriptionRepository,
                    programmeBoundaryChangesRepository,
                )
            }

            is LoadingQuery.OnDemand -> {
                // The only branch given the download state, downloads configuration and
                // interruption repositories, plus the currently playing track.
                PlayerStateCombiner(
                    playableObservable = playableRepository,
                    playbackStateObservable = playbackStateRepository,
                    downloadStateObservable = downloadStateRepository,
                    downloadsConfigurationObservable = downloadsConfigurationRepository,
                    interruptionStatusObservable = downloadInterruptionStatusRepository,
                    shareMetadataObservable = shareMetadataRepository,
                    currentlyPlayingTrackObservable = currentlyPlayingTrackRepository,
                    playbackPositionObservable = playbackPositionRepository,
                    subscriptionObservable = subscriptionRepository,
                )
            }

            is LoadingQuery.Future -> {
                // The mapper parameter is left at its default, so only the broadcast and
                // subscription streams vary.
                BroadcastEpisodeDetailSource(
                    broadcastObservable = broadcastRepository,
                    subscriptionObservable = subscriptionRepository,
                )
            }

            LoadingQuery.Empty -> EmptySource()
        }

    /**
     * Emits EmptyState once and completes. The flow is built once per instance and returned on
     * every states() call.
     */
    private class EmptySource : EpisodeDetailSource {
        private val states: Flow<EpisodeDetailState> = flowOf(EpisodeDetailState.EmptyState)
        override fun states(): Flow<EpisodeDetailState> = states
    }
}
