/*
 * Wires the episode detail objects together. The companion's create takes data sources, command
 * targets and two event reporters, builds shared repositories from them, and returns an
 * EpisodeDetailUseCases holding action and reporting factories plus one state source. A single
 * PlayableRepository built from the LoadingQuery is handed to most collaborators, so they all work
 * through the same instance. Each object must exist before the objects that take it, which fixes
 * the order of steps in create. Every call to create builds a new, separate graph, and nothing is
 * kept between calls.
 */
package app.download8

import app.analytics.events.ApplicationSelectionReporter
import app.analytics.events.ContainerActionCallbackFactory
import app.analytics.events.ContainerEventCallbackFactory
import app.analytics.events.MainPageCallback
import app.analytics.events.MoreOptionsCallbackFactory
import app.analytics.events.PageViewCallbackFactory
import app.analytics.events.PlayableActionCallback
import app.analytics.events.PlayableTrackCallbackFactory
import app.analytics.events.PlaybackReporter
import app.bookmark.EpisodeDetailBookmarkDataSource
import app.boundary.ProgrammeBoundaryChangesRepository
import app.boundary.ProgrammeBoundaryDataSource
import app.download7.DownloadActions
import app.download7.DownloadInterruptionStatusDataSource
import app.download7.DownloadInterruptionStatusRepository
import app.download7.DownloadStateDataSource
import app.download7.DownloadStateObserver
import app.download7.DownloadedPlayableLoader
import app.download7.DownloadsConfigurationDataSource
import app.download7.DownloadsConfigurationState
import app.download7.PlayableLookup
import app.loading.ContainerDataSource
import app.loading.LoadingTracker
import app.player.position.LiveEdgeDataSource
import app.player.position.PlaybackPositionProvider
import app.player.position.PlaybackProgressSource
import app.playable.NetworkStateDataSource
import app.playable.PidFetcher
import app.playable.PlayableRepository
import app.playable.ServiceFetcher
import app.playable.actions.BookmarkActionFactory
import app.playable.actions.BookmarkPlayableUseCase
import app.playable.actions.DeleteDownloadUseCase
import app.playable.actions.DownloadAction
import app.playable.actions.DownloadCurrentPlayableUseCase
import app.playable.actions.PauseActionFactory
import app.playable.actions.PlayAndNavigateUseCase
import app.playable.actions.PlayableStateProviderFactory
import app.playable.actions.RefreshDownloadedMetadataAction
import app.playable.actions.StartDownloadUseCase
import app.playable.actions.SubscribeUseCase
import app.playable.actions.SubscriptionActionFactory
import playback.events.PlayerEventListener
import playback.events.StationEventListener
import app.playback.track.CurrentTrackFlowSource
import app.playback.track.CurrentlyPlayingTrackDataSource
import app.playback.track.TrackDetailsFetcher
import app.playback9.Pausable
import app.playback9.PlayEventReporter
import app.playback9.PlayerItemIdSource
import app.playback9.PlayerItemMatcher
import app.playback9.PlaybackStateDataSource
import app.playback9.PlaybackStateFlowRepository
import app.playqueue6.PlayQueue
import app.playqueue6.PlayQueueDataSource
import app.playqueue6.PlayableListener
import app.share2.ShareContentItemFactory
import app.share2.ShareContentViewModel
import episodedetail2.EpisodeDetailRepository
import episodedetail2.PlayableBroadcastSource
import episodedetail2.ScheduleBroadcastSource
import episodedetail2.SubscriptionUpdater

/**
 * Plain holder of the objects that create builds. Each property is a val set once at construction,
 * and consumers read the factories and the single EpisodeDetailSource from it.
 */
class EpisodeDetailUseCases(
    val changeSubscribeStateUseCaseFactory: SubscriptionActionFactory,
    val loadEpisodeDetailUseCase: RefreshDownloadedMetadataAction,
    val startDownloadingEpisodeUseCaseFactory: StartDownloadUseCase.StartDownloadFactory,
    val deleteDownloadEpisodeUseCaseFactory: DownloadAction.DownloadActionFactory,
    val retryDownloadUseCase: DeleteDownloadUseCase,
    val changeBookmarkStateUseCaseFactory: BookmarkActionFactory,
    val addToPlayQueueUseCaseFactory: PlayableStateProviderFactory,
    val playUseCase: PlayAndNavigateUseCase,
    val pauseUseCaseFactory: PauseActionFactory,
    val reportEpisodeDetailPageViewEventUseCaseFactory: PageViewCallbackFactory,
    val reportMoreOptionsPageViewEventUseCaseFactory: MoreOptionsCallbackFactory,
    val reportMoreOptionsPageViewDismissedEventUseCase: MainPageCallback,
    val reportMoreEpisodesEventUseCaseFactory: ContainerActionCallbackFactory,
    val reportMoreOptionsEventUseCaseFactory: ContainerEventCallbackFactory,
    val reportPlayEventUseCaseFactory: PlayableTrackCallbackFactory,
    val reportShareContentItemUseCaseFactory: PlaybackReporter.PlaybackReporterFactory,
    val reportShareActionCompletedUseCaseFactory: ApplicationSelectionReporter.ApplicationSelectionReporterFactory,
    val reportAddToPlayQueueUseCaseFactory: PlayableActionCallback.PlayableActionCallbackFactory,
    val episodeDetailStateObservable: EpisodeDetailSource
) {

    /**
     * Named companion, so callers can write EpisodeDetailUseCases.create(...) or refer to it as
     * EpisodeDetailUseCases.Factory. It holds no state of its own.
     */
    companion object Factory {
        /**
         * Builds the graph in dependency order and returns it. Several inputs fan out:
         * loadingQuery reaches five constructors, downloadCommandable reaches six, and
         * userActionEventReporter reaches thirteen, while pageViewEventReporter goes to only two.
         */
        fun create(
            loadingQuery: LoadingQuery,
            networkPlayableDataSource: PidFetcher,
            networkLivePlayableDataSource: ServiceFetcher,
            downloadedPlayableDataSource: PlayableLookup,
            downloadedTracklistDataSource: TrackDetailsFetcher,
            brandSubscriptionDataSource: SubscriptionUpdater,
            episodeDetailBookmarkDataSource: EpisodeDetailBookmarkDataSource,
            downloadStateDataSource: DownloadStateDataSource,
            downloadsConfigurationDataSource: DownloadsConfigurationDataSource,
            downloadInterruptionStatusDataSource: DownloadInterruptionStatusDataSource,
            shareMetadataDataSource: ShareContentItemFactory,
            currentlyPlayingTrackDataSource: CurrentlyPlayingTrackDataSource,
            broadcastPlayableDataSource: PlayableBroadcastSource,
            scheduleBroadcastDataSource: ScheduleBroadcastSource,
            playbackStateDataSource: PlaybackStateDataSource,
            playbackProgressDataSource: PlaybackProgressSource,
            liveEdgeDataSource: LiveEdgeDataSource,
            downloadCommandable: DownloadActions,
            playQueueDataSource: PlayQueueDataSource,
            networkStateDataSource: NetworkStateDataSource,
            playCommandable: PlayEventReporter,
            pauseCommandable: Pausable,
            initialisePlayQueueCommandable: PlayableListener,
            playerItemDataSource: PlayerItemIdSource,
            containerDataSource: ContainerDataSource,
            programmeBoundaryChangesDataSource: ProgrammeBoundaryDataSource,
            pageViewEventReporter: StationEventListener,
            userActionEventReporter : PlayerEventListener
        ): EpisodeDetailUseCases {
            // Pairs the downloaded item lookup with its tracklist fetcher. It has to be built
            // before PlayableRepository, which takes it next to the network pid and service
            // fetchers.
            val downloadedPlayableLoader = DownloadedPlayableLoader(
                downloadedPlayableDataSource,
                downloadedTracklistDataSource
            )
            // The one PlayableRepository of the graph, built from the query, both network
            // fetchers, the downloaded loader, bookmarks and network state. It is passed to
            // sixteen later constructors, so all of them share this instance.
            val playableRepository = PlayableRepository(
                loadingQuery,
                networkPlayableDataSource,
                networkLivePlayableDataSource,
                downloadedPlayableLoader,
                episodeDetailBookmarkDataSource,
                networkStateDataSource
            )
            // Reads the same query and repository. This single instance goes both to
            // RefreshDownloadedMetadataAction and to the state source.
            val shareContentViewModel = ShareContentViewModel(
                loadingQuery,
                playableRepository,
                shareMetadataDataSource
            )
            // Of the wrappers from here to PlaybackPositionProvider, only DownloadStateObserver,
            // PlaybackStateFlowRepository and PlaybackPositionProvider also take
            // playableRepository. None of them is exposed directly; each one reaches callers only
            // through EpisodeDetailSourceFactory.
            val downloadStateObserver =
                DownloadStateObserver(downloadStateDataSource, playableRepository)
            val downloadsConfigurationState =
                DownloadsConfigurationState(downloadsConfigurationDataSource)
            val downloadInterruptionStatusRepository =
                DownloadInterruptionStatusRepository(downloadInterruptionStatusDataSource)
            val currentTrackFlowSource = CurrentTrackFlowSource(currentlyPlayingTrackDataSource)
            val playbackStateFlowRepository =
                PlaybackStateFlowRepository(playbackStateDataSource, playableRepository)
            val playbackPositionProvider = PlaybackPositionProvider(
                playbackProgressDataSource,
                liveEdgeDataSource,
                playableRepository
            )
            // Second repository, keyed by the same query plus the broadcast and schedule sources.
            // It must come before LoadingTracker and ProgrammeBoundaryChangesRepository, because
            // both take it.
            val episodeDetailRepository = EpisodeDetailRepository(
                loadingQuery, broadcastPlayableDataSource, scheduleBroadcastDataSource
            )
            // One PlayQueue is shared by PlayableStateProviderFactory and PlayAndNavigateUseCase.
            val playQueue = PlayQueue(playQueueDataSource)
            // Used only by PlayAndNavigateUseCase.
            val playerItemMatcher = PlayerItemMatcher(playerItemDataSource)
            // Joins both repositories, the query, the container source and brand subscriptions.
            // RefreshDownloadedMetadataAction, SubscriptionActionFactory and the state source all
            // take this same tracker, so it must be built before them.
            val loadingTracker = LoadingTracker(
                playableRepository,
                episodeDetailRepository,
                loadingQuery,
                containerDataSource,
                brandSubscriptionDataSource
            )
            // Depends on episodeDetailRepository, and only the state source takes the result.
            val programmeBoundaryChangesRepository = ProgrammeBoundaryChangesRepository(
                episodeDetailRepository, programmeBoundaryChangesDataSource
            )

            // Not exposed itself; callers reach it only through RefreshDownloadedMetadataAction
            // below.
            val downloadCurrentPlayableUseCase =
                DownloadCurrentPlayableUseCase(playableRepository, downloadCommandable)

            // Takes five objects that are already built, so it must come after all of them. It
            // fills the loadEpisodeDetailUseCase property.
            val refreshDownloadedMetadataAction =
                RefreshDownloadedMetadataAction(
                    playableRepository,
                    episodeDetailRepository,
                    loadingTracker,
                    shareContentViewModel,
                    downloadCurrentPlayableUseCase,
                )


            // The subscribe and bookmark steps follow the same shape: a use case over
            // playableRepository and downloadCommandable, wrapped by a factory that also takes
            // userActionEventReporter. The subscription factory takes loadingTracker where the
            // bookmark factory takes playableRepository.
            val subscribeUseCase = SubscribeUseCase(playableRepository, downloadCommandable)


            val subscriptionActionFactory = SubscriptionActionFactory(
                loadingTracker,
                userActionEventReporter,
                subscribeUseCase,
            )

            val bookmarkPlayableUseCase =
                BookmarkPlayableUseCase(playableRepository, downloadCommandable)


            val bookmarkActionFactory = BookmarkActionFactory(
                playableRepository,
                userActionEventReporter,
                bookmarkPlayableUseCase,
            )

            // StartDownloadFactory and DownloadActionFactory receive identical arguments, so any
            // difference in behaviour lies inside their own classes.
            val startDownloadFactory = StartDownloadUseCase.StartDownloadFactory(
                playableRepository,
                downloadCommandable,
                userActionEventReporter,
            )

            val downloadActionFactory = DownloadAction.DownloadActionFactory(
                playableRepository,
                downloadCommandable,
                userActionEventReporter,
            )

            // Built without a reporter, unlike the two download factories above. It fills the
            // retryDownloadUseCase property.
            val deleteDownloadUseCase =
                DeleteDownloadUseCase(playableRepository, downloadCommandable)
            // Combines the shared playQueue with the repository. It fills
            // addToPlayQueueUseCaseFactory.
            val playableStateProviderFactory =
                PlayableStateProviderFactory(playQueue, playableRepository)


            // This factory and the next two take only userActionEventReporter and no repository,
            // so they could be built anywhere in create.
            val playableActionCallbackFactory = PlayableActionCallback.PlayableActionCallbackFactory(
                userActionEventReporter
            )


            val mediaSessionReportFactory =
                PlaybackReporter.PlaybackReporterFactory(
                    userActionEventReporter
                )

            val applicationSelectionReporterFactory =
                ApplicationSelectionReporter.ApplicationSelectionReporterFactory(
                    userActionEventReporter
                )

            // Takes the play and queue-initialising commands plus the repository, the queue and
            // the matcher. It uses no event reporter and fills the playUseCase property.
            val playAndNavigateUseCase = PlayAndNavigateUseCase(
                playCommandable,
                initialisePlayQueueCommandable,
                playableRepository,
                playQueue,
                playerItemMatcher,
            )


            val pauseActionFactory = PauseActionFactory(
                pauseCommandable,
                userActionEventReporter
            )


            val playableTrackCallbackFactory =
                PlayableTrackCallbackFactory(userActionEventReporter)


            // Only this factory and MoreOptionsCallbackFactory receive pageViewEventReporter. All
            // other reporting here goes through userActionEventReporter.
            val pageViewCallbackFactory = PageViewCallbackFactory(
                pageViewEventReporter
            )


            val moreOptionsCallbackFactory =
                MoreOptionsCallbackFactory(
                    pageViewEventReporter,
                    userActionEventReporter
                )


            // Built directly rather than through a factory, so every reader of
            // reportMoreOptionsPageViewDismissedEventUseCase gets this one instance.
            val mainPageCallback = MainPageCallback(
                userActionEventReporter
            )


            val containerActionCallbackFactory =
                ContainerActionCallbackFactory(userActionEventReporter)

            val containerEventCallbackFactory =
                ContainerEventCallbackFactory(
                    userActionEventReporter
                )

            // The factory is used once and then dropped; only the source returned by createSource
            // is kept. It receives twelve inputs, including both repositories, the tracker and
            // every wrapper built above.
            val episodeDetailSource = EpisodeDetailSourceFactory(
                loadingQuery,
                playableRepository,
                playbackStateFlowRepository,
                downloadStateObserver,
                downloadsConfigurationState,
                shareContentViewModel,
                currentTrackFlowSource,
                playbackPositionProvider,
                episodeDetailRepository,
                loadingTracker,
                programmeBoundaryChangesRepository,
                downloadInterruptionStatusRepository
            ).createSource()

            // The arguments are positional and follow the constructor's property order. Keep the
            // two in step when adding or moving a property.
            return EpisodeDetailUseCases(
                subscriptionActionFactory,
                refreshDownloadedMetadataAction,
                startDownloadFactory,
                downloadActionFactory,
                deleteDownloadUseCase,
                bookmarkActionFactory,
                playableStateProviderFactory,
                playAndNavigateUseCase,
                pauseActionFactory,
                pageViewCallbackFactory,
                moreOptionsCallbackFactory,
                mainPageCallback,
                containerActionCallbackFactory,
                containerEventCallbackFactory,
                playableTrackCallbackFactory,
                mediaSessionReportFactory,
                applicationSelectionReporterFactory,
                playableActionCallbackFactory,
                episodeDetailSource
            )
        }
    }
}
