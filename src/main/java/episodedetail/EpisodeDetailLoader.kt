/*
 * Builds the object graph for an episode detail screen: the loader holds long-lived services, and
 * each call to createViewModelFactory wraps them in fresh repositories, adapters, loaders and
 * stats objects, then hands them with the loading query to an EpisodeDetailViewModelFactory. Data
 * flows one way, from constructor services into per-call wrappers and on into the factory, and the
 * loader keeps no state beyond its constructor fields. Several wrappers share one service: the
 * download controller backs the quality preference, the state observer, the downloaded-playable
 * loader and the download manager. One metadata mapper and one URL converter feed both
 * download-side objects.
 */
package episodedetail

import app.availability.MetadataHolder
import app.availability.PlaybackService
import app.broadcast3.BroadcastDataService
import app.device.NetworkConnectivity
import app.download.DownloadController
import download.DownloadManager
import download.DownloadQualityPreference
import download.DownloadStateObserver
import download.DownloadedPlayableLoader
import download.DownloadedTracklistLoader
import download.InterruptionStateMonitor
import app.download4.DownloadConditions
import app.download8.LoadingQuery
import app.episode.stats.EpisodeDetailActionStats
import app.episode.stats.EpisodeDetailEntryPointStats
import app.episode.stats.EpisodeDetailPageStats
import app.episodedetail.EpisodeDetailViewModelFactory
import app.imageurl.ImageUrlTemplateResolver
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.UrlConverter
import app.mapping.AllStationsRepository
import app.mapping.EpisodePlaybackStateAdapter
import app.mapping.BroadcastBoundaryNotifier
import app.mapping.BroadcastServiceRepository
import app.mapping.ContainerModulesRepository
import app.mapping.EpisodeDetailRepository
import app.mapping.MetadataPopulationProvider
import app.mapping.NetworkStatusAdapter
import app.mapping.PlayEventReporter
import app.mapping.PlayQueueInitialiser
import app.mapping.PlayQueueStatusAdapter
import app.mapping.PlayableBookmarkSetter
import app.mapping.PlaybackCommandAdapter
import app.mapping.PlaybackProgressAdapter
import app.mapping.ScheduleBroadcastRepository
import app.mapping.ContainerSubscriptionSetter
import app.mapping.ShareContentAdapter
import app.mapping.TrackNowPlayingIdProvider
import app.media.RmsRelativePathTemplate
import app.notifications.storage.DownloadQualityPreferences
import app.nowplaying2.TrackNowPlayingController
import app.player.position.LiveEdgeDataSource
import app.playback4.PlaybackPositionEmitterService
import app.playqueue7.StatsDispatcher
import app.playqueue9.PlayQueueInitialisationService
import app.playqueue9.PlayQueueService
import app.rms.ContainerModulesFetcher
import app.rms.DisplayableListFetcher
import app.rms.ModulesFetcher
import app.rms.ModulesTracklistService
import app.rms.PlayableActivitiesService
import app.share3.ShareContentFactory
import app.tracklist.TrackListSource
import metadata2.SafeFailureUrlProvider
import com.quarator.sounds.config.remote.RemoteConfigService
import app.schedule.ScheduleModuleListService

/**
 * Holds the services every factory is built from; none is replaced after construction, and
 * imageSizeForDownloadsInPixels is used only by the download manager.
 */
class EpisodeDetailLoader(
    private val activitiesService: PlayableActivitiesService,
    private val modulesService: ModulesTracklistService,
    private val allStationsService: ModulesFetcher,
    private val broadcastService: DisplayableListFetcher,
    private val containerModulesService: ContainerModulesFetcher,
    private val scheduleModuleListService: ScheduleModuleListService,
    private val imageUrlTemplateService: ImageUrlTemplateResolver,
    private val remoteConfigService: RemoteConfigService,
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val downloadService: DownloadController,
    private val shareService: ShareContentFactory,
    private val trackNowPlayingService: TrackNowPlayingController,
    private val playbackService: PlaybackService,
    private val metadataService: MetadataHolder,
    private val playbackPositionEmitterService: PlaybackPositionEmitterService,
    private val playQueueService: PlayQueueService,
    private val playQueueInitialisationService: PlayQueueInitialisationService,
    private val networkStateService: NetworkConnectivity,
    private val downloadedTracklistService: TrackListSource,
    private val broadcastDataService: BroadcastDataService,
    private val downloadConditionsService: DownloadConditions,
    private val statsBroadcastService: StatsDispatcher,
    private val imageSizeForDownloadsInPixels: Int,
) {

    /**
     * Each call constructs a new set of wrappers, so two screens opened with different queries or
     * entry points never share the repository, download-manager or stats instances built here,
     * though the services they wrap are shared. The Suppress annotation silences the long-method
     * check for this flat wiring code.
     */
    @Suppress("LongMethod")
    fun createViewModelFactory(
        episodeDetailLoadingQuery: LoadingQuery,
        episodeDetailPageEntryPointStatsData: EpisodeDetailEntryPointStats?,
    ): EpisodeDetailViewModelFactory {

        // A lambda rather than a value, so the on-demand playable template path is read from
        // remote config each time the repository invokes it, not once when the factory is built.
        val templateProvider: () -> RmsRelativePathTemplate = {
            RmsRelativePathTemplate(
                remoteConfigService.getConfig().rmsConfig.onDemandPlayableTemplatePath,
            )
        }

        val episodeDetailRepository = EpisodeDetailRepository(
            templateProvider,
            modulesService,
        )

        val allStationsRepository = AllStationsRepository(
            allStationsService,
        )
        // Combines the persisted quality preference store with the download controller; the same
        // store is also passed to the download manager below.
        val downloadQualityPreference = DownloadQualityPreference(
            downloadQualityPreferencePersistenceService,
            downloadService,
        )
        // Referenced rather than constructed, so this one mapper value is used by both the state
        // observer here and the playable metadata mapper below.
        val legacyPlayableIdMapper = app.legacymetadata.mappers.LegacyPlayableIdMapper
        val downloadStateObserver = DownloadStateObserver(downloadService, legacyPlayableIdMapper)
        // A single converter, backed by the remote-config failure URL provider, is given to both
        // the metadata mapper and the download manager, so both use the same instance.
        val urlConverter = UrlConverter(SafeFailureUrlProvider(remoteConfigService))
        // Named arguments wire each metadata aspect to its mapper; only the release-date mapper is
        // instantiated with parentheses, the rest are referenced by name.
        val playableMetadataMapper = PlayableMetadataMapper(
            legacyPlayableIdAdapter = legacyPlayableIdMapper,
            legacyContainerIdAdapter = app.legacymetadata.mappers.LegacyContainerIdMapper,
            legacyStationMetadataAdapter = app.legacymetadata.mappers.StationMetadataAdapter,
            legacyDisplayableMetadataSynopsesAdapter = app.legacymetadata.mappers.LegacySynopsesFactory,
            legacyPlayableMetadataDurationAdapter = app.legacymetadata.adapters.PlayableMetadataDurationMapper,
            legacyPlayableMetadataAvailabilityAdapter = app.legacymetadata.adapters.PlayableMetadataAvailabilityMapper,
            legacyPlayableMetadataReleaseDateAdapter =
            app.legacymetadata.adapters.PlayableMetadataReleaseDateMapper(),
            legacyPlayableMetadataGuidanceAdapter = app.legacymetadata.adapters.PlayableMetadataGuidanceMapper,
            legacyPlayableMetadataDownloadabilityAdapter =
            app.legacymetadata.adapters.PlayableMetadataDownloadabilityMapper,
            legacyPlayableMetadataRecommendationAdapter =
            app.legacymetadata.adapters.PlayableMetadataRecommendationMapper,
            safeURLAdapter = urlConverter,
        )
        val downloadedTracklistLoader = DownloadedTracklistLoader(downloadedTracklistService)
        // Receives the download controller and the shared metadata mapper, the same mapper
        // instance the download manager gets.
        val downloadedPlayableLoader = DownloadedPlayableLoader(downloadService, playableMetadataMapper)
        // Named arguments keep the six dependencies apart; the image size from the constructor
        // reaches nothing else in this method.
        val downloadManager = DownloadManager(
            downloadService = downloadService,
            qualityPreferenceService = downloadQualityPreferencePersistenceService,
            imageUrlTemplateService = imageUrlTemplateService,
            metadataAdapter = playableMetadataMapper,
            safeUrlAdapter = urlConverter,
            imageSizeForDownloadsInPixels = imageSizeForDownloadsInPixels,
        )

        val playQueueStatusAdapter = PlayQueueStatusAdapter(playQueueService)
        // The subscription setter here and the bookmark setter below both wrap the same activities
        // service.
        val containerSubscriptionSetter = ContainerSubscriptionSetter(activitiesService)

        val playableBookmarkSetter = PlayableBookmarkSetter(activitiesService)

        val shareContentAdapter = ShareContentAdapter(shareService)

        val trackNowPlayingIdProvider = TrackNowPlayingIdProvider(trackNowPlayingService)
        val broadcastServiceRepository = BroadcastServiceRepository(broadcastService)
        val scheduleBroadcastRepository = ScheduleBroadcastRepository(scheduleModuleListService)
        // Combines the playback service with the metadata holder; the same two services are also
        // given separately to the event, command and metadata-population wrappers below.
        val episodePlaybackStateAdapter = EpisodePlaybackStateAdapter(playbackService, metadataService)

        val playbackProgressAdapter = PlaybackProgressAdapter(playbackPositionEmitterService)
        val networkStatusAdapter = NetworkStatusAdapter(networkStateService)

        // A bound function reference, so the live-edge check runs against this playback service
        // each time the data source calls it instead of being captured as a value now.
        val liveEdgeDataSource = LiveEdgeDataSource(playbackService::isAtLiveEdge)
        val broadcastBoundaryNotifier = BroadcastBoundaryNotifier(broadcastDataService)
        val playEventReporter = PlayEventReporter(playbackService)
        val playbackCommandAdapter = PlaybackCommandAdapter(playbackService)
        val playQueueInitialiser = PlayQueueInitialiser(playQueueInitialisationService)
        val metadataPopulationProvider = MetadataPopulationProvider(metadataService)
        val containerModulesRepository = ContainerModulesRepository(containerModulesService)
        // Wraps the download-conditions service; it reaches the factory as its own argument next
        // to the download state observer.
        val interruptionStateMonitor = InterruptionStateMonitor(downloadConditionsService)
        // Both stats objects get the same dispatcher and the same entry-point data, which may be
        // null and is forwarded unchanged.
        val episodeDetailPageStats = EpisodeDetailPageStats(
            statsBroadcastService,
            episodeDetailPageEntryPointStatsData,
        )
        // A second, independent object built from the same inputs as the page stats; the factory
        // receives both.
        val episodeDetailActionStats = EpisodeDetailActionStats(
            statsBroadcastService,
            episodeDetailPageEntryPointStatsData,
        )
        // Arguments are positional, so their order must follow the factory's constructor
        // parameters; the query comes first and is the only argument not built in this method.
        return EpisodeDetailViewModelFactory(
            episodeDetailLoadingQuery,
            episodeDetailRepository,
            allStationsRepository,
            downloadedPlayableLoader,
            downloadedTracklistLoader,
            containerSubscriptionSetter,
            playableBookmarkSetter,
            downloadQualityPreference,
            downloadStateObserver,
            interruptionStateMonitor,
            shareContentAdapter,
            trackNowPlayingIdProvider,
            broadcastServiceRepository,
            scheduleBroadcastRepository,
            episodePlaybackStateAdapter,
            playbackProgressAdapter,
            liveEdgeDataSource,
            downloadManager,
            playQueueStatusAdapter,
            networkStatusAdapter,
            playEventReporter,
            playbackCommandAdapter,
            playQueueInitialiser,
            metadataPopulationProvider,
            containerModulesRepository,
            broadcastBoundaryNotifier,
            episodeDetailPageStats,
            episodeDetailActionStats,
        )
    }
}
