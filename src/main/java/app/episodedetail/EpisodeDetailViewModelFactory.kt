/*
 * Builds EpisodeDetailViewModel from a long list of data sources, command handlers and event
 * reporters. create first passes all of them to EpisodeDetailUseCases.create. It then wraps
 * several of the resulting use-case factories in action factories and feeds those, plus further
 * use-case factories, into an EpisodeDetailUiStateMapper. Finally it hands the use cases and the
 * mapper to the view model. The constructor fields are only stored and read inside create, so
 * every create call builds a new use-case graph from the same shared sources.
 */
package app.episodedetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.action.BookmarkToggleFactory
import app.action.DownloadActionFactory
import app.action.EpisodeDetailUiStateMapper
import app.action.MoreEpisodesFactory
import app.action.MoreOptionsFactory
import app.action.PlaybackControlFactory
import app.action.ShareActionFactory
import app.action.SubscribeStateFactory
import app.download7.DownloadActions
import app.download7.DownloadInterruptionStatusDataSource
import app.download7.DownloadStateDataSource
import app.download7.DownloadsConfigurationDataSource
import app.download7.PlayableLookup
import app.download8.EpisodeDetailUseCases
import app.download8.LoadingQuery
import app.loading.ContainerDataSource
import app.boundary.ProgrammeBoundaryDataSource
import app.player.position.LiveEdgeDataSource
import app.player.position.PlaybackProgressSource
import app.playable.PidFetcher
import app.playable.NetworkStateDataSource
import app.playable.ServiceFetcher
import app.playback.track.CurrentlyPlayingTrackDataSource
import app.playback.track.TrackDetailsFetcher
import app.playback9.PlayEventReporter
import app.playback9.PlayerItemIdSource
import app.playback9.PlaybackStateDataSource
import app.playback9.Pausable
import app.playqueue6.PlayQueueDataSource
import app.playqueue6.PlayableListener
import app.share2.ShareContentItemFactory
import app.bookmark.EpisodeDetailBookmarkDataSource
import episodedetail2.PlayableBroadcastSource
import episodedetail2.ScheduleBroadcastSource
import episodedetail2.SubscriptionUpdater
import playback.events.PlayerEventListener
import playback.events.StationEventListener

/**
 * Every field is passed unchanged to EpisodeDetailUseCases.create; this class keeps no other
 * state.
 */
class EpisodeDetailViewModelFactory(
    private val episodeDetailLoadingQuery: LoadingQuery,
    private val playableDetailDataSource: PidFetcher,
    private val networkLivePlayableDataSource: ServiceFetcher,
    private val downloadedPlayableDataSource: PlayableLookup,
    private val downloadedTracklistDataSource: TrackDetailsFetcher,
    private val brandSubscriptionDataSource: SubscriptionUpdater,
    private val episodeDetailBookmarkDataSource: EpisodeDetailBookmarkDataSource,
    private val downloadQualityPreferenceDataSource: DownloadsConfigurationDataSource,
    private val downloadStateDataSource: DownloadStateDataSource,
    private val downloadInterruptionStatusDataSource: DownloadInterruptionStatusDataSource,
    private val shareMetadataDataSource: ShareContentItemFactory,
    private val currentlyPlayingTrackDataSource: CurrentlyPlayingTrackDataSource,
    private val broadcastPlayableDataSource: PlayableBroadcastSource,
    private val scheduleBroadcastDataSource: ScheduleBroadcastSource,
    private val playbackStateDataSource: PlaybackStateDataSource,
    private val playbackProgressDataSource: PlaybackProgressSource,
    private val liveEdgeDataSource: LiveEdgeDataSource,
    private val downloadCommandable: DownloadActions,
    private val playQueueDataSource: PlayQueueDataSource,
    private val networkStateDataSource: NetworkStateDataSource,
    private val playCommandable: PlayEventReporter,
    private val pauseCommandable: Pausable,
    private val initialisePlayQueueCommandable: PlayableListener,
    private val playerItemDataSource: PlayerItemIdSource,
    private val containerDataSource: ContainerDataSource,
    private val programmeBoundaryChangesDataSource: ProgrammeBoundaryDataSource,
    private val pageViewEventReporter: StationEventListener,
    private val userActionEventReporter: PlayerEventListener,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is EpisodeDetailViewModel itself or one of its
        // supertypes, such as ViewModel, so the instance returned at the end is always of type T.
        if (modelClass.isAssignableFrom(EpisodeDetailViewModel::class.java)) {
            // All 28 arguments are passed by position, so their order must match the parameters of
            // EpisodeDetailUseCases.create rather than this constructor. For example,
            // downloadStateDataSource comes before downloadQualityPreferenceDataSource here,
            // although the constructor lists them the other way round.
            val episodeDetailUseCases = EpisodeDetailUseCases.create(episodeDetailLoadingQuery,
                playableDetailDataSource,
                networkLivePlayableDataSource,
                downloadedPlayableDataSource,
                downloadedTracklistDataSource,
                brandSubscriptionDataSource,
                episodeDetailBookmarkDataSource,
                downloadStateDataSource,
                downloadQualityPreferenceDataSource,
                downloadInterruptionStatusDataSource,
                shareMetadataDataSource,
                currentlyPlayingTrackDataSource,
                broadcastPlayableDataSource,
                scheduleBroadcastDataSource,
                playbackStateDataSource,
                playbackProgressDataSource,
                liveEdgeDataSource,
                downloadCommandable,
                playQueueDataSource,
                networkStateDataSource,
                playCommandable,
                pauseCommandable,
                initialisePlayQueueCommandable,
                playerItemDataSource,
                containerDataSource,
                programmeBoundaryChangesDataSource,
                pageViewEventReporter,
                userActionEventReporter)

            // Each action factory wraps one or two use-case factories taken from the same
            // episodeDetailUseCases instance, so all actions work on one shared use-case graph.
            val changeSubscribeStateActionFactory =
                SubscribeStateFactory(episodeDetailUseCases.changeSubscribeStateUseCaseFactory)
            val changeBookmarkStateActionFactory =
                BookmarkToggleFactory(episodeDetailUseCases.changeBookmarkStateUseCaseFactory)
            val reportMoreEpisodesFactory =
                MoreEpisodesFactory(episodeDetailUseCases.reportMoreEpisodesEventUseCaseFactory)
            val reportMoreOptionsFactory =
                MoreOptionsFactory(episodeDetailUseCases.reportMoreOptionsEventUseCaseFactory)
            // Share and download each take a pair: the content-item and completed reporters for
            // share, and the start and delete factories for download.
            val reportShareFactory = ShareActionFactory(episodeDetailUseCases.reportShareContentItemUseCaseFactory,
                episodeDetailUseCases.reportShareActionCompletedUseCaseFactory)
            val reportDownloadFactory =
                DownloadActionFactory(episodeDetailUseCases.startDownloadingEpisodeUseCaseFactory,
                    episodeDetailUseCases.deleteDownloadEpisodeUseCaseFactory)
            // Takes playUseCase itself rather than a factory, the same instance the view model's
            // play method calls, together with the play-event reporter and pause factories.
            val reportPlayFactory = PlaybackControlFactory(episodeDetailUseCases.playUseCase,
                episodeDetailUseCases.reportPlayEventUseCaseFactory,
                episodeDetailUseCases.pauseUseCaseFactory)
            // The constructor arguments are positional: the seven action factories come first,
            // then four use-case factories passed without wrapping, covering page-view reporting,
            // more-options page views, adding to the play queue and reporting that addition.
            val uiStateAdapter = EpisodeDetailUiStateMapper(
                changeSubscribeStateActionFactory,
                changeBookmarkStateActionFactory,
                reportDownloadFactory,
                reportPlayFactory,
                reportMoreEpisodesFactory,
                reportMoreOptionsFactory,
                reportShareFactory,
                episodeDetailUseCases.reportEpisodeDetailPageViewEventUseCaseFactory,
                episodeDetailUseCases.reportMoreOptionsPageViewEventUseCaseFactory,
                episodeDetailUseCases.addToPlayQueueUseCaseFactory,
                episodeDetailUseCases.reportAddToPlayQueueUseCaseFactory
            )

            // Both arguments come from this one call, so the mapper's actions and the view model's
            // handlers share the use cases built above.
            return EpisodeDetailViewModel(episodeDetailUseCases, uiStateAdapter) as T
        } else {
            // Reached for any class not assignable from EpisodeDetailViewModel, such as a
            // different ViewModel subclass.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
