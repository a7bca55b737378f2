/*
 * Builds the application's service graph by hand. Each object is constructed in dependency order
 * and handed to the objects that need it. createRemoteConfigService and createConfigurationService
 * set up the remote config layer. createAppComponent expects that RemoteConfigService to already
 * return a config, because it reads remote config synchronously while building. It then calls the
 * private create helpers, registers several trackers on one shared StatsDispatcher, and packs the
 * results into a ServiceContainer inside AppDependencies. The constructor arguments carry what
 * many helpers share: the main and IO coroutine scopes, the main Handler, the pre-boot containers,
 * the HTTP client wrapper factory and the repository factory that creates caches and stores.
 */
package app.container

import androidx.room.Room
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationManagerCompat
import app.searchhistory.SearchHistorySyncer
import app.searchhistory.SignedInSearchGate
import app.ads.FrequencyCapFactory
import license.DefaultLicenseListProvider
import license.LicenseListProvider
import app.automotive.SearchServiceProvider
import app.automotive.browser.AllStationsPlayableFinderAdapter
import app.automotive.browser.AllStationsPlayableFinderAdapterProvider
import media.search.SearchHandler
import media.search.provider.RmsSearchCandidateProvider
import media.search.provider.SearchCandidateProvider
import app.bootstrap.AppDependencies
import app.bootstrap.AppServiceModule
import app.bootstrap.ExceptionMonitor
import app.bootstrap.ConfigChangeNotifier
import app.bootstrap.PushChannelRepositories
import app.bootstrap.SoundsClientInfo
import playback.core.CurrentItemSource
import app.broadcast3.PlayerPositionProvider
import player.BroadcastMetadataUpdater
import player.NowPlayingMetadataProvider
import player.PlaybackDurationProvider
import player.PlaybackStateProvider
import player.PlayheadPositionNotifier
import playback2.TimestampAdjuster
import playback.core.PlaybackStateSource
import playback3.PlayerPositionEventSource
import app.broadcast3.BroadcastDataService
import app.broadcast3.BroadcastManager
import app.browse.menu.MenuItemStore
import app.cast.CastPlayer
import app.cast.PlaybackStateMonitor
import cast.CastMediaInfoFactory
import app.chance.RandomChance
import app.common.MainThreadRunner
import app.theme3.ExperimentDialResolver
import app.theme3.ThemeResolver
import app.theme3.CellThemeResolver
import app.config2.AppType
import app.config2.EchoConfig
import app.curation.CurationPlaylistRepository
import app.datepicker.AccessibleDateFormatter
import app.datepicker.DatePickerModelBuilder
import app.datepicker.LondonOffsetCheck
import app.deeplink.ServiceUrlBuilder
import app.device.DeviceInfo
import app.device.NetworkConnectivity
import app.displayable.loader.DisplayableListLoader
import app.displayable.loader.RmsDisplayableListLoader
import app.download.ClientInfo
import app.download.DownloadController
import app.download.DownloadItemType
import app.download.DownloadManagerFactory
import app.download.DownloadDispatcherFactory
import app.download.DownloadMetadataMapper
import app.download.DownloadRequestFactory
import app.download.DownloadRequestRouter
import app.download.DownloadSortingOptionsProvider
import app.download.DownloadTracklistGateway
import app.download.DownloadTracklistRepository
import taldaza.NativeDrmLicenseAdapter
import taldaza.NativeDownloadPlaybackFactory
import taldaza.NativeDownloadPlaybackMetadataRepository
import taldaza.NativeDrmDownloadDirectory
import taldaza.NativeDrmDownloadRequestFactory
import app.download4.DownloadConditions
import app.download4.DownloadFailureObserver
import app.download4.DownloadInterruptionService
import app.download4.PendingDownloadsObserver
import app.download4.ToggleCondition
import modules.downloads.DownloadsModuleProvider
import app.download.metadata.VpidMetadataSource
import media.statistics.PlaybackStatisticsFactory
import tracking.AnalyticsTracker
import app.echo.EchoEventObserverService
import app.echo2.EchoComponents
import app.echo2.EchoStatsReporter
import app.echo2.SearchViewabilityStatsReporter
import app.echo2.ViewabilityStatsComponents
import experiment.ExperimentManager
import experiment.ExperimentService
import experiment.ExperimentOverrideRestorer
import experiment.ExperimentOverrideWriter
import experiment.ExperimentPoller
import experiment.RmsExperimentStore
import experiment.ScopeRegistry
import app.alrirel.AlriRelUpdater
import app.featureflags.DownloadsFeatureFlagService
import app.featureflags.ExperimentFeatureFlagService
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteFeatureFlag
import app.common2.Logger2
import app.featureflags.DebugFeatureFlag
import com.quarator.sounds.playback.platform.AndroidMediaService
import app.featureflags.LocalFeatureFlagService
import app.featureflags.createModuleFlagResolver
import app.experiment.ExperimentBucketing
import app.experiment.FeatureFlagRepository
import app.experiment.ServerSideExperimentFlags
import app.highlight.HighlightPreferences
import app.identity.AuthFacade
import app.identity.AuthInfoProvider
import app.identity.CurrentActivityTracker
import app.identity.DefaultAuthInfoProvider
import app.image3.DefaultImageLoader
import app.image3.ImageLoader
import app.image3.ImageResolver
import app.image3.ImageUrlBuilder
import incar.InCarIndexPageLoader
import incar.ModuleListLoader
import app.playables.OnDemandPlayableRepository
import app.playables.AllStationsPlayableFinder
import incar.InCarIndexPageCache
import app.json.JsonCodec
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.legacy.playqueue.LegacyPlayQueueState
import app.legacymetadata.LegacyContainerMetadataMapper
import app.legacymetadata.adapters.PlayableMetadataAvailabilityMapper
import app.legacymetadata.adapters.PlayableMetadataDownloadabilityMapper
import app.legacymetadata.adapters.PlayableMetadataDurationMapper
import app.legacymetadata.adapters.PlayableMetadataGuidanceMapper
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.adapters.PlayableMetadataRecommendationMapper
import app.legacymetadata.adapters.PlayableMetadataReleaseDateMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.legacymetadata.mappers.LegacyDisplayableMetadataMapper
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.legacymetadata.mappers.LegacySynopsesFactory
import app.legacymetadata.mappers.StationMetadataAdapter
import app.legacymetadata.mappers.UrlConverter
import app.legacymetadata2.ScheduleMetadataMapper
import app.legacymetadata2.ScheduleUrnAdapter
import metadata.MetadataConverter
import app.license3.DownloadTypeSet
import app.localconfig.LocalConfig
import app.location.DeviceLocationNameMapper
import app.common2.TimeSpan
import java.util.Date
import app.location.DeviceLocationAdapter
import app.location.DeviceLocationRepository
import app.location.InternationalExperienceCache
import app.location.InternationalExperienceRepository
import app.location.InternationalRewindPolicy
import app.debugmenu.ElapsedTimeLogger
import app.viewmodel.createSearchHistoryRepository
import app.mediaselector.DownloadConfigProvider
import app.mediaselector.MediaSelectorClientConfiguration
import app.mediaselector.MediaSelectorDownloadClient
import app.mediaselector.MediaSelectorErrorAdapter
import app.mediaselector.MediaSelectorResponseAdapter
import app.mediaselector.client.MediaSelectorClient
import app.mediaselector.streaming.StreamingMediaSelectorConfig
import app.mediaselector2.MediaSelectorConfigMapper
import app.metadata.update.DownloadMetadataUpdater
import app.metadata.update.MetadataUpdateRepository
import metadata2.SafeFailureUrlProvider
import app.modules2.MusicModuleRepository
import app.modules3.ContainerModulesLoader
import app.modules3.RmsModuleListLoader
import app.modules4.CategoriesModuleSource
import app.modules4.ContainerModulesFetcher
import app.modules4.ContainerModulesService
import app.modules4.CtaModuleFactory
import app.modules4.PersonalisedModuleSource
import app.monitoring.network.MonitoringRequestSender
import app.monitoring2.MonitoringBundle
import app.monitoring2.MonitoringConfig
import app.monitoring2.MonitoringStatsTracker
import app.network.HttpRequestSender
import app.network.SignInAwareHttpClient
import app.network4.RequestExecutor
import app.notification.permission.NotificationOsPermissionPersistenceService
import com.quarator.sounds.servicefactory.DarkModeServiceBuilder
import app.notifications.recommendations.RecommendationsNotificationState
import app.notifications.storage.AppVersionInfo
import app.notifications.storage.AutoplayPreferences
import app.notifications.storage.CellularDownloadsPreferences
import app.notifications.storage.DeviceIdStore
import app.notifications.storage.DownloadQualityPreferences
import app.notifications.storage.JsonPreference
import app.notifications.storage.PreferenceRepository
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.SelectionPreference
import app.notifications.storage.ShareStatsPreferences
import app.nowplaying2.ObservableFlagImpl
import app.viewmodel.cache.MapViewModelCache
import app.nowplaying2.PersistentPlaybackStore
import app.nowplaying2.SleepTimerController
import app.nowplaying2.RmsServiceTokenProvider
import app.nowplaying2.SwitchingMediaPlayer
import app.nowplaying2.TrackNowPlayingController
import app.nowplaying3.ArtworkLoader
import app.nowplaying3.NowPlayingMetadataBuilder
import app.nowplaying3.NowPlayingSourceImpl
import app.nowplaying3.PlayableDefinitionMapper
import app.nowplaying3.artworkSizePx
import pam.PamModule
import pam.PamStatsReporter
import app.account.IdentityProvider
import httpbuilder.HttpClientBuilder
import app.playback.DefaultPlaybackRequestFactory
import app.playback.DownloadsProvider
import app.playback3.BroadcastData
import app.debounce.Debouncer
import app.playback11.DownloadPlayRequestBuilder
import app.playback11.Mp3PlayRequestBuilderFactory
import app.playback11.PlayRequestAuthenticatorFactory
import app.playback11.SmpPlayRequestBuilder
import app.playback11.WidevinePlayRequestCreator
import app.playback13.DownloadEventDispatcher
import app.playback13.DownloadEventDispatcherImpl
import app.playback13.SmpPlaybackController
import app.availability.MetadataHolder
import app.availability.PlaybackService
import app.availability.PlaybackServiceHolder
import app.playback4.PlaybackPositionServiceHolder
import app.playback5.AutoplayEligibilityProvider
import app.playback5.SignOutAdapter
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback5.PlaybackErrorReporter
import app.playback5.PlaybackPositionAdapter
import app.playback5.PlaybackStatsReporter
import playback.control.CompletionListenerRegistry
import playback.control.SoundsMediaPlayer
import app.playqueue9.PlayQueueComponents
import app.playqueue.model.PlayQueueHolder
import app.playqueue.model.PlayQueueListenerRegistry
import app.playqueue.persistence.PlayQueuePersistence
import app.playqueue10.PlayQueueListFetcher
import app.playqueue10.PlayQueuePlayableListLoader
import app.playqueue9.PlayQueueInitialisationService
import app.playqueue9.PlayQueueService
import playback.stats.HeartbeatIntervalProvider
import playback.stats.LiveListeningConfigProvider
import playback.stats.PlayDataSender
import playback.stats.PlaybackStatsContextProvider
import playback.stats.PlaybackStatsTracker
import app.podcasts.PodcastModulesRepository
import app.position.PlaybackPositionForwarder
import app.position.PlaybackPositionReporter
import app.position.PlaybackPositionRepository
import app.position.ProgressEventHandler
import app.position3.PlaybackPositionStore
import app.push.AirshipPushManager
import app.push.StringResources
import app.push.PushStatsCoordinator
import app.pushconfig.PushConfig
import app.ratings.LastSeenRatingsPersistenceService
import app.ratings.RatingPromptPolicy
import app.remote.BroadcastFetcher
import app.remote.BroadcastPollIntervalProvider
import com.quarator.sounds.config.remote.RemoteConfigRefresher
import com.quarator.sounds.config.remote.RemoteConfigService
import app.rms.ModulesFetcher
import app.rms.ModuleListService
import app.rms.ModuleSearcher
import app.rms.PlaybackReporter
import app.rms.RmsServices
import app.services.AppServices
import app.rms.data.RmsServiceFactory
import playback.position2.PlaybackPositionRepository.PlaybackPositionRepositoryFactory
import playback.position2.SavedPositionCountService
import app.schedule.ScheduleModuleListService
import search2.ModuleSearch
import app.share3.ShareContentFactory
import app.smp.player.SmpPlayerProvider
import app.sorting.SortPreferenceRepository
import app.sorting.preference.SortingPreferenceRepository
import app.stations.AllStationsLoader
import app.stats2.InteractionCounter
import app.stats2.StatsLogger
import app.tallara.StatsConfig
import app.stats2.InteractionStore
import app.playqueue7.PlayQueueInteractionStore
import app.playqueue7.MemoryTrimListener
import app.playqueue7.StatsDispatcher
import app.imageurl.ImageUrlTemplateProvider
import app.theme2.DarkModeSettings
import app.ui.util.DurationFormatter
import stats.playback.PlaybackProgressTracker
import stats.playback.StatsEventReporter
import app.tracklist.RemoteTrackSource
import app.tracklist.TrackListSource
import app.tracklist.TrackSourceFactory

import com.quarator.sounds.R
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.config.remote.TorlaRoRemoteConfig
import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.config.remote.RemoteIDv5Config
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateDatabase
import com.quarator.sounds.playback.LastPlaybackRequestInfo
import com.quarator.sounds.playback.MediaContext
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueue
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueueItemTypes
import com.quarator.sounds.rms.experiment.ExperimentConverter
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import androidx.mediarouter.media.MediaRouter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import app.auth.http.AuthHelper

/**
 * Holds only collaborators supplied from outside. Helpers use these properties instead of creating
 * their own, so the main scope, the IO scope and the main Handler given here are the ones the
 * built services share. preBootRepositoryContainer and preBootServiceContainer contribute objects
 * that exist before the graph, such as the preference repository, the stats preferences, the local
 * feature flag service and the event observer services. Those objects are reused, not rebuilt.
 * repositoryFactory is called many times, and each call creates its own cache or store.
 */
class AppGraph(
    private val applicationMainCoroutineScope: CoroutineScope,
    private val applicationIoCoroutineScope: CoroutineScope,
    private val timingLogger: ElapsedTimeLogger,
    private val preBootRepositoryContainer: PushChannelRepositories,
    private val preBootServiceContainer: AppServices,
    private val bbcHttpClientWrapperFactory: HttpRequestSender.Builder,
    private val repositoryFactory: AppServiceModule,
    private val mainHandler: Handler,
) {

    /**
     * Uses the application context so the database holds no reference to an Activity, whatever
     * context the caller passes. The name string is the database file name: changing it makes Room
     * open a different, empty file. Room's build does not open the file; that happens on first
     * access. createAppComponent calls this once, and the single instance goes to the download
     * metadata store.
     */
    private fun createDownloadMetadataDatabase(context: Context): DownloadMetadataUpdateDatabase {
        val applicationContext: Context = context.applicationContext
        return Room.databaseBuilder(
            applicationContext,
            DownloadMetadataUpdateDatabase::class.java,
            "download_metadata_update_database",
        ).build()
    }

    /**
     * The time zone name is read from string resources once, when the formatter is built. A later
     * locale or configuration change does not update it until the graph is built again.
     */
    private fun createTimeZoneStringProvider(
        resources: Resources,
        timeZoneService: LondonOffsetCheck,
    ): AccessibleDateFormatter =
        AccessibleDateFormatter(timeZoneService, resources.getString(R.string.bbc_sounds_expiry_time_zone_name))

    private fun createDownloadMetadataUpdateRepository(
        downloadMetadataUpdateRepository: MetadataUpdateRepository,
    ): DownloadMetadataUpdater = DownloadMetadataUpdater(downloadMetadataUpdateRepository)

    /**
     * Receives the same rmsModulesService from the RMS service container that the music,
     * categories, podcast and personalised module sources receive. So all of them issue module
     * requests through one service instance.
     */
    private fun createScheduleModuleService(
        rmsModulesService: ModuleListService,
        remoteConfigService: RemoteConfigService,
        timeZoneService: LondonOffsetCheck,
    ): ScheduleModuleListService = ScheduleModuleListService(rmsModulesService, remoteConfigService, timeZoneService)

    private fun createDownloadQualityPreference(
        preferenceRepository: PreferenceRepository,
    ): DownloadQualityPreferences = DownloadQualityPreferences(preferenceRepository)

    /**
     * Despite its name, this builds a ModuleSearch. Its backing cache comes from a fresh
     * createModuleListRefreshCache call. The playable, all-stations and downloads module builders
     * each make their own separate call for the same kind of cache.
     */
    private fun createInternationalExperienceService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): ModuleSearch = ModuleSearch(
        repositoryFactory.createModuleListRefreshCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    /**
     * Assembles the download stack in three layers. A manager factory handles the actual
     * transfers, two request factories build requests, and a router holds both request factories.
     * All of them feed one DownloadController. The same ToggleCondition and DownloadConditions
     * instances given here also back the conditions checker and the pending-downloads observer. So
     * toggling that condition is seen by every one of them.
     */
    private fun createDownloadService(
        applicationContext: Context,
        downloadsFeatureFlagService: DownloadsFeatureFlagService,
        downloadManagerComponentProvider: DownloadDispatcherFactory,
        downloadMetadataUpdateManager: DownloadMetadataUpdater,
        jsonParser: JsonCodec,
        statsBroadcastService: StatsDispatcher,
        networkStateService: NetworkConnectivity,
        downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
        downloadPlaybackMetadataService: NativeDownloadPlaybackFactory,
        downloadsAllowedCondition: ToggleCondition,
        downloadUnsatisfiedConditionsProvider: DownloadConditions,
        tracklistService: TrackListSource,
        downloadTracklistRepository: DownloadTracklistRepository,
        clientInfo: SoundsClientInfo,
    ): DownloadController {
        // Receives the connectivity, quality preference and playback metadata collaborators. The
        // controller itself gets none of these directly; they reach it only through this factory.
        val downloadManagerFactory: DownloadManagerFactory = DownloadManagerFactory(
            applicationContext,
            downloadManagerComponentProvider,
            jsonParser,
            downloadMetadataUpdateManager,
            statsBroadcastService,
            networkStateService,
            downloadQualityPreferencePersistenceService,
            downloadPlaybackMetadataService,
        )
        // This set names exactly two item types, DASH and LICENSE. It is passed only to the native
        // DRM request factory; the plain DownloadRequestFactory below never sees it.
        val downloadTypes: DownloadTypeSet = DownloadTypeSet(
            DownloadItemType.DASH.type,
            DownloadItemType.LICENSE.type,
        )
        // Each request factory gets its own ClientInfo built from the same client name and
        // version. Both therefore report identical values, for example a name of "sounds" and
        // version "1.0" in both.
        val downloadRequestFactory: DownloadRequestFactory = DownloadRequestFactory(
            downloadQualityPreferencePersistenceService,
            jsonParser,
            ClientInfo(clientInfo.clientName, clientInfo.clientVersionName),
        )
        val nativeDrmRequestFactory: NativeDrmDownloadRequestFactory = NativeDrmDownloadRequestFactory(
            jsonParser,
            downloadTypes,
            ClientInfo(clientInfo.clientName, clientInfo.clientVersionName),
        )
        // Receives both request factories, so the controller depends on the router alone rather
        // than on either factory.
        val downloadRequestRouter: DownloadRequestRouter = DownloadRequestRouter(
            downloadRequestFactory,
            nativeDrmRequestFactory,
        )
        val downloadController: DownloadController = DownloadController(
            applicationContext,
            downloadsFeatureFlagService,
            downloadManagerFactory,
            DownloadMetadataMapper(),
            statsBroadcastService,
            downloadRequestRouter,
            downloadsAllowedCondition,
            downloadUnsatisfiedConditionsProvider,
            tracklistService,
            downloadTracklistRepository,
        )
        // Posting to the main looper runs initialise on the main thread, even when this helper
        // runs elsewhere. When this helper does run on the main thread, the call is deferred until
        // the current message finishes. That means createAppComponent has returned the whole graph
        // before initialise starts. The controller is returned at once, so callers must not assume
        // it is already initialised.
        Handler(applicationContext.mainLooper).post {
            downloadController.initialise()
        }
        return downloadController
    }

    private fun createResourceConfigService(
        remoteConfigService: RemoteConfigService,
        resources: Resources,
    ): ShareContentFactory = ShareContentFactory(remoteConfigService, resources)

    /**
     * The sleep timer drives the PlaybackController given here and posts its work on the handler
     * passed in. createAppComponent passes the shared main Handler, so timer callbacks run on the
     * main thread.
     */
    private fun createSleepTimerService(
        soundsPlaybackService: PlaybackController,
        resources: Resources,
        handler: Handler,
        statsBroadcastService: StatsDispatcher,
        autoplayPreferencePersistenceService: AutoplayPreferences,
    ): SleepTimerController = SleepTimerController(
        soundsPlaybackService,
        resources = resources,
        handler = handler,
        statsBroadcastService = statsBroadcastService,
        autoplayPreferencePersistenceService = autoplayPreferencePersistenceService,
    )

    private fun createDownloadsFeatureFlagService(
        localConfig: LocalConfig,
        localFeatureFlagService: LocalFeatureFlagService,
    ): DownloadsFeatureFlagService = DownloadsFeatureFlagService(localConfig, localFeatureFlagService)

    /**
     * The logging lambda forwards every player tag and message to Logger2.debug. Dispatchers.Main
     * is supplied alongside the coroutine scope, so player coroutines started through this
     * provider use the main dispatcher.
     */
    private fun createSmpMediaService(
        applicationName: String,
        applicationVersion: String,
        context: Context,
        smpPlayRequestFactory: DefaultPlaybackRequestFactory,
        mainHandler: Handler,
        coroutineScope: CoroutineScope,
        downloadEventDispatcher: DownloadEventDispatcher,
        onDemandPositionUpdater: ProgressEventHandler,
    ): SmpPlaybackController {
        // The platform check is passed as a lambda, so the audio focus manager reads it when it
        // needs it rather than once here.
        val smpPlayerProvider: SmpPlayerProvider = SmpPlayerProvider.SmpPlayerFactory.create(
            applicationName,
            applicationVersion,
            context,
            smpPlayRequestFactory,
            mainHandler,
            { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O },
            { tag, message -> Logger2.debug(tag, message) },
            coroutineScope,
            Dispatchers.Main,
        )
        // Only the provider's playerController is kept. The position handler and download event
        // dispatcher are attached here so that on-demand progress and download events reach the
        // controller.
        return SmpPlaybackController(smpPlayerProvider.playerController, onDemandPositionUpdater, downloadEventDispatcher)
    }

    private fun createPersistedStateService(
        persistenceService: SortingPreferenceRepository,
        resources: Resources,
    ): DownloadSortingOptionsProvider = DownloadSortingOptionsProvider(persistenceService, resources)

    /**
     * Returns at once, without waiting for the DRM agent. async starts the creation on the main
     * dispatcher in the given scope, and WidevinePlayRequestCreator receives the Deferred.
     * Anything that needs the agent must await that Deferred, which suspends until createDrmAgent
     * finishes. Any failure in createDrmAgent is surfaced when the Deferred is awaited.
     */
    private fun createNativeDrmDownloadClient(
        coroutineScope: CoroutineScope,
        context: Context,
        nativeDrmDownloadDirectory: NativeDrmDownloadDirectory,
        clientInfo: SoundsClientInfo,
    ): WidevinePlayRequestCreator {
        val deferred = coroutineScope.async(Dispatchers.Main) {
            nativeDrmDownloadDirectory.createDrmAgent(context, clientInfo)
        }
        return WidevinePlayRequestCreator(deferred)
    }

    /**
     * Configuration values are read from localConfig and remoteConfig at this moment and copied
     * into EchoConfig and StatsConfig. A later remote config refresh does not change these
     * components. echoEventObserverService may be null, and it is passed through unchanged.
     */
    private fun createStatsTracker(
        application: Application,
        localConfig: LocalConfig,
        remoteConfig: RemoteConfig,
        statsPreferenceService: ShareStatsPreferences,
        echoEventObserverService: EchoEventObserverService?,
    ): EchoComponents {
        // The leading false and AppType.MOBILE_APP are fixed. Every other value comes from local
        // or remote config as it stood when this ran.
        val echoConfig: EchoConfig = EchoConfig(
            false,
            localConfig.echoDefaultEnvironment,
            localConfig.echoCsUrl,
            localConfig.echoAppName,
            localConfig.virtualSite,
            remoteConfig.campaignTracking.enabled,
            remoteConfig.statsConfig.atiEnabled,
            remoteConfig.statsConfig.comscoreEnabled,
            remoteConfig.statsConfig.releaseDestinationIsLive,
            remoteConfig.statsConfig.bagReportingEnabled,
            remoteConfig.statsConfig.appsflyerAppId,
            remoteConfig.statsConfig.ukomEnabled,
            AppType.MOBILE_APP,
        )
        val pageLabelFormatter: StatsConfig =
            StatsConfig(remoteConfig.statsConfig.radioAudioPageLabelPrefixEnabled)
        return EchoComponents.EchoComponentsFactory.create(
            echoConfig,
            pageLabelFormatter,
            statsPreferenceService,
            echoEventObserverService,
            application,
        )
    }

    private fun createPersistenceService(
        preferenceRepository: PreferenceRepository,
    ): SortingPreferenceRepository = SortingPreferenceRepository(preferenceRepository)

    /**
     * The experiment poller receives the handler passed in. createAppComponent passes the shared
     * main Handler, so any work the poller posts runs on the main thread.
     */
    private fun createExperimentConfigService(
        experimentConfigRepository: ExperimentManager,
        remoteConfigService: RemoteConfigService,
        handler: Handler,
    ): ExperimentPoller = ExperimentPoller(experimentConfigRepository, remoteConfigService, handler)

    /**
     * Despite its name, this builds the DefaultAuthInfoProvider that createAppComponent keeps as
     * authToolkit. That single instance feeds the push coordinator, the AuthFacade, the signed-in
     * check inside the personalised module source, and PamModule.
     */
    private fun createAppLifecycleTracker(
        context: Context,
        localConfig: LocalConfig,
        remoteConfig: RemoteConfig,
        currentActivityLifecycleCallbacks: CurrentActivityTracker,
    ): DefaultAuthInfoProvider =
        DefaultAuthInfoProvider(context, localConfig, remoteConfig, currentActivityLifecycleCallbacks)

    /**
     * Builds an AlriRelUpdater over a favourites cache from the repository factory. The
     * RemoteConfigService is taken under the name checker and passed on with the experiment store
     * and JSON codec.
     */
    private fun createRmsContentService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        checker: RemoteConfigService,
        jsonParser: JsonCodec,
        internationalExperienceCache: InternationalExperienceCache,
    ): AlriRelUpdater = AlriRelUpdater(
        repositoryFactory.createFavouritesCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        checker,
        jsonParser,
    )

    /**
     * Asks the download component provider for a new connectivity receiver on each call.
     * createAppComponent calls this once, so one receiver exists. It is combined with the network
     * state, the cellular downloads preference and the shared downloads-allowed toggle.
     */
    private fun createDownloadConditionsChecker(
        context: Context,
        networkStateService: NetworkConnectivity,
        cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences,
        downloadManagerComponentProvider: DownloadDispatcherFactory,
        downloadsAllowedCondition: ToggleCondition,
    ): DownloadConditions = DownloadConditions(
        context,
        networkStateService,
        cellularDownloadsEnabledPreferencePersistenceService,
        downloadManagerComponentProvider.createConnectivityReceiver(),
        downloadsAllowedCondition,
    )

    /**
     * Despite its name, this returns HighlightPreferences over the shared preference repository;
     * createAppComponent stores it as darkModeSettings.
     */
    private fun createDarkModeSettings(preferenceRepository: PreferenceRepository): HighlightPreferences =
        HighlightPreferences(preferenceRepository)

    private fun createPlayableMetadataService(
        metadataStore: MetadataHolder,
        legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    ): MetadataChangeObserver = MetadataChangeObserver(metadataStore, legacyPlayableMetadataAdapter)

    private fun createAuthPushService(
        authInfoProvider: AuthInfoProvider,
        pushNotificationsService: PushStatsCoordinator,
    ): AuthFacade = AuthFacade(authInfoProvider, pushNotificationsService)

    /**
     * Both position services come from the same PlaybackPositionServiceHolder, so emitted and
     * received positions go through one container. LegacyPlayableIdMapper and DurationFormatter
     * are used by name rather than constructed, so they are Kotlin objects shared across the app.
     */
    private fun createPlaybackPositionRepository(
        metadataService: MetadataChangeObserver,
        playbackPositionServiceContainer: PlaybackPositionServiceHolder,
    ): PlaybackPositionRepository = PlaybackPositionRepository(
        playbackPositionServiceContainer.playbackPositionEmitterService,
        playbackPositionServiceContainer.playbackPositionReceiverService,
        metadataService,
        LegacyPlayableIdMapper,
        DurationFormatter,
    )

    /**
     * Uses the class-level mainHandler, not a parameter. Each call asks repositoryFactory for a
     * new analytics tracker. createAppComponent calls this once.
     */
    private fun createImageService(imageUrlService: ImageUrlBuilder, imageUrlProvider: ImageResolver): ImageLoader =
        DefaultImageLoader(mainHandler, repositoryFactory.createAnalyticsTracker(), imageUrlService, imageUrlProvider)

    /**
     * Wraps the low-level PlaybackService with persistence, metadata, downloads, play queue and
     * interaction counting. Autoplay eligibility is derived from the autoplay preference together
     * with the play queue service. Playback errors go to the stats dispatcher through
     * PlaybackErrorReporter. The controller always runs on applicationMainCoroutineScope, whatever
     * scope a caller might prefer.
     */
    private fun createSoundsPlaybackService(
        playbackService: PlaybackService,
        playerItemPersistenceService: PersistentPlaybackStore,
        soundsMetadataService: MetadataChangeObserver,
        statsBroadcastService: StatsDispatcher,
        downloadsProvider: DownloadsProvider,
        playQueueServiceContainer: PlayQueueComponents,
        autoplayPreferencePersistenceService: AutoplayPreferences,
        playQueueInteractionCountingService: InteractionCounter,
        legacyPlayableMetadataAdapter: PlayableMetadataMapper,
        legacyPlayableIdAdapter: LegacyPlayableIdMapper,
    ): PlaybackController {
        // Reads the play queue service from the same container the controller receives, so
        // autoplay decisions and the controller see one queue.
        val autoplayEligibilityProvider: AutoplayEligibilityProvider =
            AutoplayEligibilityProvider(autoplayPreferencePersistenceService, playQueueServiceContainer.playQueueService)
        val playbackErrorReporter: PlaybackErrorReporter = PlaybackErrorReporter(statsBroadcastService)
        return PlaybackController(
            applicationMainCoroutineScope,
            playbackService,
            playerItemPersistenceService,
            downloadsProvider,
            soundsMetadataService,
            playQueueServiceContainer.playQueueService,
            playQueueInteractionCountingService,
            autoplayEligibilityProvider,
            playbackErrorReporter,
            legacyPlayableMetadataAdapter,
            legacyPlayableIdAdapter,
        )
    }

    private fun createImageUrlService(): ImageUrlBuilder = ImageUrlBuilder()

    /**
     * Streaming and download playback get separate builders inside one
     * DefaultPlaybackRequestFactory. The streaming builder receives the media selector client
     * builder, the streaming config and the JWT token service. The download builder receives the
     * DRM request creator and an MP3 builder factory.
     */
    private fun createPlaybackRequestFactory(
        mediaSelectorClientBuilder: MediaSelectorClient.Builder,
        streamingMediaSelectorConfig: StreamingMediaSelectorConfig,
        smpWidevinePlayRequestBuilderFactory: WidevinePlayRequestCreator,
        soundsDownloadsProvider: VpidMetadataSource,
        soundsEchoAvStatisticsProviderFactory: PlaybackStatisticsFactory,
        applicationContext: Context,
        remoteConfigAwareFeatureFlagService: FeatureFlagManager,
        jwtAuthenticationTokenService: RmsServiceTokenProvider,
        remoteConfigService: RemoteConfigService,
    ): DefaultPlaybackRequestFactory {
        // Declared suspend so that their function references have suspend function types. Each
        // call reads the current remote config and feature flag rather than values captured when
        // the factory was built.
        suspend fun provideFallbackToken() = remoteConfigService.getRemoteConfig().jwtLiveStreams.fallbackToken

        suspend fun isPlayRequestAuthenticationEnabled() =
            remoteConfigAwareFeatureFlagService.isEnabled(RemoteFeatureFlag.JWT_FOR_LIVE_STREAMS)

        // The fallback token and the authentication toggle are passed as function references, not
        // values. A remote config change or flag change therefore applies to the next play request
        // without rebuilding this factory. TimestampAdjuster is passed as an object.
        return DefaultPlaybackRequestFactory(
            SmpPlayRequestBuilder(
                mediaSelectorClientBuilder,
                streamingMediaSelectorConfig,
                applicationContext,
                PlayRequestAuthenticatorFactory(jwtAuthenticationTokenService, ::provideFallbackToken),
                ::isPlayRequestAuthenticationEnabled,
            ),
            DownloadPlayRequestBuilder(
                smpWidevinePlayRequestBuilderFactory,
                Mp3PlayRequestBuilderFactory(applicationContext),
            ),
            soundsDownloadsProvider,
            soundsEchoAvStatisticsProviderFactory,
            TimestampAdjuster,
        )
    }

    /**
     * The versioned store is keyed by the version code passed in; createAppComponent passes
     * localConfig.appVersionCode. Data kept in that store is therefore tied to the installed app
     * version.
     */
    private fun createVersionedPlayableRepository(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        versionCode: String,
        internationalExperienceCache: InternationalExperienceCache,
    ): InCarIndexPageLoader {
        val versionedMetadataCache = repositoryFactory.createVersionedStore(versionCode)
        return InCarIndexPageLoader(
            repositoryFactory.createInCarIndexCache(rmsNetworkClient, internationalExperienceCache),
            versionedMetadataCache,
            experimentService,
            remoteConfigService,
        )
    }

    /**
     * Builds a ModuleListLoader over its own module list refresh cache; createAppComponent keeps
     * it as onDemandPlayableRepository.
     */
    private fun createPlayableRepository(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): ModuleListLoader = ModuleListLoader(
        repositoryFactory.createModuleListRefreshCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    private fun createLastSeenRatingsPersistenceService(
        preferenceRepository: PreferenceRepository,
    ): LastSeenRatingsPersistenceService = LastSeenRatingsPersistenceService(preferenceRepository)

    /**
     * The key string is what the selection is stored under in the shared preference repository. It
     * must differ from the curation selection key, or the two selections would overwrite each
     * other. Changing it loses any selection saved under the old key.
     */
    private fun createStationPickerSelection(preferenceRepository: PreferenceRepository): SelectionPreference =
        SelectionPreference("STATION_PICKER_SELECTION", preferenceRepository)

    private fun createAssetLoaderService(): LicenseListProvider = DefaultLicenseListProvider(repositoryFactory.createAssetLoader())

    /**
     * The logging tracker is the first tracker added. createAppComponent then adds the echo
     * tracker, the viewability tracker when its debug flag is on, the monitoring tracker and a
     * StatsEventReporter, in that order.
     */
    private fun createStatsBroadcastService(
        shareStatsPreferenceService: ShareStatsPreferences,
    ): StatsDispatcher {
        val statsDispatcher: StatsDispatcher = StatsDispatcher(shareStatsPreferenceService)
        statsDispatcher.addTracker(StatsLogger { tag, message -> Logger2.debug(tag, message) })
        return statsDispatcher
    }

    /**
     * The PAM CTA position flag and the signed-in state are passed as lambdas, so both are
     * evaluated each time the module source calls them, not once here. A user who signs in after
     * startup is therefore seen as signed in on the next evaluation.
     */
    private fun createModuleAvailabilityService(
        rmsModulesService: ModuleListService,
        remoteConfigService: RemoteConfigService,
        experimentFeatureFlagService: ExperimentFeatureFlagService,
        clientSideModuleService: CtaModuleFactory,
        remoteConfigAwareFeatureFlagService: FeatureFlagManager,
        authToolkit: DefaultAuthInfoProvider,
    ): PersonalisedModuleSource = PersonalisedModuleSource(
        rmsModulesService,
        remoteConfigService,
        experimentFeatureFlagService,
        clientSideModuleService,
        { remoteConfigAwareFeatureFlagService.isEnabled(RemoteFeatureFlag.PAM_CTA_POSITION_FROM_REMOTE) },
        { authToolkit.isSignedIn() },
    )

    /**
     * Combines a build-time experiment dial resolver, a remote-config theme resolver, device info,
     * a module flag resolver derived from the experiment feature flags, and both local and remote
     * feature flag services. Each resolver is created fresh here; the flag services are the shared
     * instances from createAppComponent.
     */
    private fun createFeatureConfigService(
        remoteConfigService: RemoteConfigService,
        deviceInformationService: DeviceInfo,
        experimentFeatureFlagService: ExperimentFeatureFlagService,
        localFeatureFlagService: LocalFeatureFlagService,
        remoteConfigAwareFeatureFlagService: FeatureFlagManager,
    ): CellThemeResolver {
        val buildFlagSource: ExperimentDialResolver = ExperimentDialResolver()
        val remoteFlagSource: ThemeResolver = ThemeResolver(remoteConfigService)
        return CellThemeResolver(
            buildFlagSource,
            remoteFlagSource,
            deviceInformationService,
            createModuleFlagResolver(experimentFeatureFlagService),
            localFeatureFlagService,
            remoteConfigAwareFeatureFlagService,
        )
    }

    private fun createAllStationsLoader(allStationsModuleListService: AllStationsLoader): AllStationsPlayableFinder =
        AllStationsPlayableFinder(allStationsModuleListService)

    /**
     * The clock lambda reads System.currentTimeMillis on each call. The tracklist logic therefore
     * sees the current time when it asks, rather than the time the graph was built. The segment
     * list cache comes from a new repository factory call, separate from the one
     * createTracklistService makes.
     */
    private fun createTracklistRepository(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
        downloadService: DownloadController,
        downloadTracklistRepository: DownloadTracklistRepository,
    ): TrackSourceFactory = TrackSourceFactory(
        repositoryFactory.createSegmentListCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
        { TimeSpan.fromMilliseconds(System.currentTimeMillis()) },
        downloadService,
        downloadTracklistRepository,
    )

    /**
     * Combines the international experience repository with the local feature flags. The playback
     * service calls isLiveRewindAvailable on this object through a lambda each time it needs the
     * answer.
     */
    private fun createLiveRewindAvailability(
        locationRepository: DeviceLocationRepository,
        localFeatureFlagService: LocalFeatureFlagService,
    ): InternationalRewindPolicy = InternationalRewindPolicy(locationRepository, localFeatureFlagService)

    private fun createTrackNowPlayingService(
        trackNowPlayingRepositoryFactory: TrackSourceFactory,
        metadataService: MetadataChangeObserver,
        playbackPositionService: PlaybackPositionRepository,
        remoteConfigService: RemoteConfigService,
        soundsPlaybackService: PlaybackController,
    ): TrackNowPlayingController = TrackNowPlayingController(
        trackNowPlayingRepositoryFactory,
        metadataService,
        playbackPositionService,
        remoteConfigService,
        soundsPlaybackService,
    )

    /**
     * The artwork size in pixels is computed once from the application resources, and that fixed
     * size is passed on. A configuration change after startup does not resize artwork until the
     * graph is rebuilt. ArtworkLoader wraps the shared image loader, so now-playing artwork uses
     * the same loader as the rest of the app.
     */
    private fun createPlayableTileService(
        imageUrlService: ImageUrlBuilder,
        imageService: ImageLoader,
        applicationContext: Context,
        soundsPlaybackService: PlaybackController,
        downloadService: DownloadController,
        trackNowPlayingService: TrackNowPlayingController,
        deviceInformationService: DeviceInfo,
    ): NowPlayingMetadataBuilder {
        val artworkLoader: ArtworkLoader = ArtworkLoader(imageService)
        val resources: Resources = applicationContext.resources
        val artworkSize: Int = artworkSizePx(applicationContext.resources)
        return NowPlayingMetadataBuilder(
            imageUrlService,
            soundsPlaybackService,
            artworkLoader,
            downloadService,
            trackNowPlayingService,
            resources,
            deviceInformationService,
            artworkSize,
        )
    }

    /**
     * Reads package information through the application's PackageManager for this app's own
     * package name.
     */
    private fun createAppVersionInfo(applicationContext: Context): AppVersionInfo =
        AppVersionInfo(applicationContext.packageManager, applicationContext.packageName)

    /**
     * Registering the listener with the Application is what connects it to memory-trim and
     * configuration callbacks. It receives the stats dispatcher and the PlaybackService so it can
     * act on both when a callback arrives.
     */
    private fun createMemoryTrimListener(
        statsBroadcastService: StatsDispatcher,
        playbackService: PlaybackService,
        application: Application,
    ): MemoryTrimListener {
        val memoryTrimListener: MemoryTrimListener = MemoryTrimListener(statsBroadcastService, playbackService)
        application.registerComponentCallbacks(memoryTrimListener)
        return memoryTrimListener
    }

    private fun createUserIdentityService(remoteConfigService: RemoteConfigService, id: AuthFacade): FrequencyCapFactory =
        FrequencyCapFactory(remoteConfigService, id)

    private fun createMetadataStore(): MetadataHolder = MetadataHolder()

    /**
     * Echo may be null, and it is passed through as it is. registerViewabilityTrackerIfEnabled
     * calls this only when its debug flag is on, so otherwise no viewability components are built.
     */
    private fun createStatsEchoClient(
        echo: AnalyticsTracker?,
        statsPreferenceService: ShareStatsPreferences,
    ): ViewabilityStatsComponents = ViewabilityStatsComponents.ViewabilityStatsFactory.create(echo, statsPreferenceService)

    private fun createMonitoringService(
        remoteConfigService: RemoteConfigService,
        localFeatureFlagService: LocalFeatureFlagService,
        bbcHttpClient: RequestExecutor,
    ): MonitoringBundle {
        // Remote config is read on every call. The sender wraps the client passed in, not the
        // signed-in RMS client.
        // Like the echo config above, monitoring sends to the live service.
        val remoteConfigProvider = {
            remoteConfigService.getRemoteConfig().monitoring.let {
                MonitoringConfig(it.enabled, it.samplingProbability, it.liveUrl, it.testUrl, useTestService = false)
            }
        }
        // Wraps the client passed in with the constructor's wrapper factory. createAppComponent
        // passes the unauthenticated client, so monitoring requests do not go through the
        // sign-in-aware RMS client.
        val httpRequestSender: HttpRequestSender = bbcHttpClientWrapperFactory.create(bbcHttpClient)
        return MonitoringBundle.Factory.create(
            MonitoringRequestSender(httpRequestSender),
            remoteConfigProvider,
            { localFeatureFlagService.isEnabled(DebugFeatureFlag.OVERRIDE_MONITORING_ENABLED) },
        )
    }

    /**
     * The launch source label is read from string resources once. The parameter
     * applicationMainCoroutineScope shadows the property of the same name. createAppComponent
     * passes the property itself, so both refer to the same scope. The PlaybackService and that
     * scope also go into the playable finder provider used when browsing.
     */
    private fun createSearchServiceProvider(
        playbackService: PlaybackService,
        applicationContext: Context,
        applicationMainCoroutineScope: CoroutineScope,
        allStationsService: ModulesFetcher,
        searchService: ModuleSearcher,
    ): SearchServiceProvider {
        val allStationsPlayableFinder: AllStationsPlayableFinderAdapter =
            AllStationsPlayableFinderAdapter(allStationsService)
        val searchCandidateProvider: SearchCandidateProvider = RmsSearchCandidateProvider(searchService)
        val searchServiceProviderFactory = SearchServiceProvider.Factory
        val launchSource: String =
            applicationContext.resources.getString(R.string.play_queue_initialisation_service_launch_source)
        return searchServiceProviderFactory.create(
            launchSource,
            applicationMainCoroutineScope,
            AllStationsPlayableFinderAdapterProvider(playbackService, applicationMainCoroutineScope),
            allStationsPlayableFinder,
            searchCandidateProvider,
        )
    }

    private fun createMusicModuleRepository(
        rmsModulesService: ModuleListService,
        remoteConfigService: RemoteConfigService,
    ): MusicModuleRepository = MusicModuleRepository(rmsModulesService, remoteConfigService)

    /**
     * Adds the echo tracker to the shared dispatcher; it is called right after the dispatcher is
     * created, so the echo tracker follows only the logging tracker.
     */
    private fun registerEchoStatsTracker(statsBroadcastService: StatsDispatcher, echoStatsTracker: EchoStatsReporter) {
        statsBroadcastService.addTracker(echoStatsTracker)
    }

    private fun createDownloadedContentService(
        rmsNetworkClient: SignInAwareHttpClient,
        downloadService: DownloadController,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        resources: Resources,
        internationalExperienceCache: InternationalExperienceCache,
    ): DownloadsModuleProvider = DownloadsModuleProvider(
        repositoryFactory.createModuleListRefreshCache(rmsNetworkClient, internationalExperienceCache),
        downloadService,
        experimentService,
        remoteConfigService,
        resources,
    )

    private fun registerMonitoringStatsTracker(
        statsBroadcastService: StatsDispatcher,
        monitoringStatsTracker: MonitoringStatsTracker,
    ) {
        statsBroadcastService.addTracker(monitoringStatsTracker)
    }

    private fun createDownloadPlaybackMetadata(
        nativeDownloadPlaybackMetadataRepository: NativeDownloadPlaybackMetadataRepository,
    ): NativeDownloadPlaybackFactory =
        NativeDownloadPlaybackFactory(nativeDownloadPlaybackMetadataRepository, NativeDrmLicenseAdapter)

    private fun registerViewabilityStatsTracker(
        statsBroadcastService: StatsDispatcher,
        viewabilityStatsTracker: SearchViewabilityStatsReporter,
    ) {
        statsBroadcastService.addTracker(viewabilityStatsTracker)
    }

    /**
     * The base path is appended to filesDir with no separator inserted. It must therefore start
     * with one. For example, a files directory of "/data/app/files" plus a base path of "/drm"
     * gives "/data/app/files/drm", while "drm" would give "/data/app/filesdrm".
     */
    private fun createDownloadDirectory(
        context: Context,
        localConfig: LocalConfig,
    ): NativeDrmDownloadDirectory =
        NativeDrmDownloadDirectory(context.filesDir.path + localConfig.nativeDrmDownloadDirectoryBasePath)

    private fun createNetworkStateMonitor(connectivityManager: ConnectivityManager): NetworkConnectivity =
        NetworkConnectivity(connectivityManager)

    private fun createServiceUrlBuilder(remoteConfigService: RemoteConfigService): ServiceUrlBuilder =
        ServiceUrlBuilder(remoteConfigService)

    private fun createHighlightPreferences(preferenceRepository: PreferenceRepository): NotificationOsPermissionPersistenceService =
        NotificationOsPermissionPersistenceService(preferenceRepository)

    /**
     * The debug flag is read once, while the graph is built. Switching it later neither adds nor
     * removes the viewability tracker until the graph is rebuilt. When the flag is off, nothing is
     * built or registered.
     */
    private fun registerViewabilityTrackerIfEnabled(
        localFeatureFlagService: LocalFeatureFlagService,
        statsBroadcastService: StatsDispatcher,
        echo: AnalyticsTracker?,
        shareStatsPreferenceService: ShareStatsPreferences,
    ) {
        if (localFeatureFlagService.isEnabled(DebugFeatureFlag.VIEWABILITY_STATS_ENABLED)) {
            registerViewabilityStatsTracker(
                statsBroadcastService,
                createStatsEchoClient(echo, shareStatsPreferenceService).viewabilityStatsTracker,
            )
        }
    }

    /**
     * Unlike most RMS-backed builders here, this one uses createModuleListCache rather than the
     * refresh or fallback variants.
     */
    private fun createLocalStationsRepository(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): OnDemandPlayableRepository = OnDemandPlayableRepository(
        repositoryFactory.createModuleListCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    private fun createAllStationsModuleListService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): AllStationsLoader = AllStationsLoader(
        repositoryFactory.createModuleListRefreshCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    /**
     * The broadcast data parameter is nullable, but it is asserted non-null. Callers must
     * therefore call this only after the live player service exists, or it throws.
     * createAppComponent calls it after that assignment. The stats context provider reads from the
     * same PlaybackController the tracker observes.
     */
    private fun createPlaybackStatsTracker(
        soundsPlaybackService: PlaybackController,
        metadataService: MetadataChangeObserver,
        statsBroadcastService: StatsDispatcher,
        playbackPositionService: PlaybackPositionRepository,
        broadcastDataService: BroadcastDataService?,
    ): PlaybackStatsTracker {
        val playbackStatsContextProvider: PlaybackStatsContextProvider =
            PlaybackStatsContextProvider(soundsPlaybackService)
        return PlaybackStatsTracker(
            soundsPlaybackService,
            metadataService,
            statsBroadcastService,
            playbackPositionService,
            broadcastDataService!!,
            playbackStatsContextProvider,
        )
    }

    /**
     * Returns the automotive browser's PlayQueueService, not the play queue's own service. It
     * joins the legacy launcher with the playable definition mapper.
     */
    private fun createLegacyPlayQueueLauncher(
        playQueueInitialisationService: LegacyPlayQueueLauncher,
        playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
    ): app.automotive.browser.PlayQueueService =
        app.automotive.browser.PlayQueueService(playQueueInitialisationService, playableDefinitionToPlayableMetadataAdapter)

    private fun createInteractionCounter(preferenceInteractionStore: InteractionStore): InteractionCounter =
        InteractionCounter(preferenceInteractionStore)

    private fun createAutoplayPreference(
        preferenceRepository: PreferenceRepository,
    ): AutoplayPreferences = AutoplayPreferences(preferenceRepository)

    /**
     * The queue and its item types are stored as two JSON entries under fixed keys in the shared
     * preference repository. Renaming either key means a queue saved under the old key is no
     * longer restored.
     */
    private fun createPlayQueuePersistenceService(
        preferenceRepo: PreferenceRepository,
        jsonParser: JsonCodec,
        legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    ): PlayQueueHolder = PlayQueuePersistence(
        JsonPreference(preferenceRepo, jsonParser, "PLAY_QUEUE", PersistedPlayQueue::class),
        JsonPreference(preferenceRepo, jsonParser, "PLAY_QUEUE_ITEM_TYPES", PersistedPlayQueueItemTypes::class),
        legacyPlayableMetadataAdapter,
    )

    /**
     * The duration, state and playhead adapters all read from the one SwitchingMediaPlayer passed
     * in, so live broadcast tracking follows that player. Broadcast data is fetched through the
     * RMS broadcast service at an interval supplied by remote config. The returned service already
     * has its metadata listener and position listener attached.
     */
    private fun createLivePlayerService(
        rmsServiceContainer: RmsServices,
        metadataService: MetadataHolder,
        remoteConfigService: RemoteConfigService,
        proxySoundsMediaPlayer: SwitchingMediaPlayer,
        resources: Resources,
        livePositionUpdater: PlaybackPositionForwarder,
    ): BroadcastDataService {
        val playerPositionProvider: PlayerPositionProvider = PlaybackDurationProvider(proxySoundsMediaPlayer)
        val playbackStateSource: PlaybackStateSource = PlaybackStateProvider(proxySoundsMediaPlayer)
        val playerPositionEventSource: PlayerPositionEventSource = PlayheadPositionNotifier(proxySoundsMediaPlayer)
        val broadcastFetcher: BroadcastFetcher = BroadcastFetcher(rmsServiceContainer.rmsBroadcastService)
        val pollIntervalProvider: BroadcastPollIntervalProvider = BroadcastPollIntervalProvider(remoteConfigService)
        val currentItemSource: CurrentItemSource = NowPlayingMetadataProvider(metadataService)
        val broadcastDataService: BroadcastDataService = BroadcastManager.Factory.create(
            broadcastFetcher,
            currentItemSource,
            applicationMainCoroutineScope,
            pollIntervalProvider,
            TimestampAdjuster::isEpochTimestamp,
            playerPositionProvider,
            playerPositionEventSource,
            playbackStateSource,
        ).broadcastDataService
        // The metadata listener writes broadcast metadata into the raw MetadataHolder, using
        // resources for any text it needs. It is added before the position listener, so the
        // returned service already carries both.
        broadcastDataService.addMetadataListener(BroadcastMetadataUpdater(metadataService, resources))
        // This forwarder delivers live position events to the same position receiver service that
        // on-demand progress uses.
        broadcastDataService.addEventListener(livePositionUpdater)
        return broadcastDataService
    }

    private fun createPlayQueueListFetcher(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
        playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
    ): PlayQueueListFetcher = PlayQueueListFetcher(
        repositoryFactory.createDisplayableListCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
        playableDefinitionToPlayableMetadataAdapter,
    )

    /**
     * The Cast context and media router are passed as lambdas. Building the graph therefore does
     * not touch the Cast framework or MediaRouter; each is obtained only when CastManager invokes
     * its lambda.
     */
    private fun createCastManager(
        applicationContext: Context,
        deviceInformationService: DeviceInfo,
        proxySoundsMediaPlayer: SwitchingMediaPlayer,
    ): CastManager = CastManager(
        { CastContext.getSharedInstance(applicationContext) },
        { MediaRouter.getInstance(applicationContext) },
        proxySoundsMediaPlayer,
        deviceInformationService,
    )

    /**
     * The play queue components run on applicationMainCoroutineScope. The listener registry given
     * here is the same SignOutAdapter that the playback service later receives.
     */
    private fun createPlayQueueComponents(
        legacyPlayQueueFetcher: PlayQueuePlayableListLoader,
        playQueuePersistenceService: PlayQueueHolder,
        signedOutEventDispatcher: PlayQueueListenerRegistry,
    ): PlayQueueComponents = PlayQueueComponents.Factory.createComponents(
        playQueuePersistenceService,
        legacyPlayQueueFetcher,
        signedOutEventDispatcher,
        applicationMainCoroutineScope,
    )

    /**
     * Called from the lambda that createAppComponent passes to the switching player, once for each
     * RemoteMediaClient it is given. Each call builds a new CastPlayer, state monitor and media
     * info factory. The handler passed in is the shared main Handler.
     */
    private fun createCastMediaClient(
        remoteMediaClient: RemoteMediaClient,
        metadataService: MetadataChangeObserver,
        handler: Handler,
        remoteConfigService: RemoteConfigService,
        imageUrlService: ImageUrlBuilder,
        onDemandPositionUpdater: ProgressEventHandler,
    ): CastPlayer {
        val playbackStateMonitor: PlaybackStateMonitor = PlaybackStateMonitor(remoteMediaClient)
        val castMediaInfoFactory: CastMediaInfoFactory = CastMediaInfoFactory(
            remoteConfigService = remoteConfigService,
            imageUrlService = imageUrlService,
        )
        return CastPlayer(
            remoteMediaClient,
            metadataService,
            onDemandPositionUpdater,
            playbackStateMonitor,
            castMediaInfoFactory,
            handler = handler,
        )
    }

    /**
     * Room-style work for saved positions runs in the scope passed in; createAppComponent passes
     * the IO scope, so it does not block the main thread.
     */
    private fun createSavedPositionStore(
        context: Context,
        coroutineScope: CoroutineScope,
    ): playback.position2.PlaybackPositionRepository = PlaybackPositionRepositoryFactory.create(context, coroutineScope)

    private fun createCategoriesModuleSource(
        rmsModulesService: ModuleListService,
        remoteConfigService: RemoteConfigService,
    ): CategoriesModuleSource = CategoriesModuleSource(rmsModulesService, remoteConfigService)

    /**
     * The clock lambda reads System.currentTimeMillis on each call. The live-edge lambda is
     * evaluated only when the position service asks for it. createAppComponent's lambda returns
     * null until the broadcast data service is assigned. MainThreadRunner is created fresh here
     * for the holder.
     */
    private fun createPlaybackPositionService(
        playbackPositionRepo: PlaybackPositionStore,
        metadataService: MetadataChangeObserver,
        getBroadcastAtLiveEdgeTime: () -> BroadcastData?,
        legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    ): PlaybackPositionServiceHolder = PlaybackPositionServiceHolder.Factory.create(
        playbackPositionRepo,
        { System.currentTimeMillis() },
        NowPlayingSourceImpl(metadataService, legacyPlayableMetadataAdapter),
        getBroadcastAtLiveEdgeTime,
        MainThreadRunner(),
    )

    private fun createCellularDownloadsPreference(
        preferenceRepository: PreferenceRepository,
    ): CellularDownloadsPreferences = CellularDownloadsPreferences(preferenceRepository)

    /**
     * Several inputs are passed as lambdas so they are evaluated at use, not now. These are
     * starting the foreground media service, building a debouncer for a given interval on the main
     * Handler, checking live rewind availability, and reading the live-listening capture debug
     * flag. For example, a request for a 500 ms debouncer builds a new Debouncer on mainHandler
     * each time. The trailing false is fixed for every build.
     */
    private fun createPlaybackService(
        proxySoundsMediaPlayer: SwitchingMediaPlayer,
        applicationContext: Context,
        metadataService: MetadataHolder,
        signedOutEventDispatcher: CompletionListenerRegistry,
        statsBroadcastService: StatsDispatcher,
        remoteConfigService: RemoteConfigService,
        playbackPositionService: PlaybackPositionRepository,
        liveRewindAvailabilityService: InternationalRewindPolicy,
        rmsPlaybackDataService: PlaybackReporter,
        legacyPlayableIdAdapter: LegacyPlayableIdMapper,
        localFeatureFlagService: LocalFeatureFlagService,
    ): PlaybackServiceHolder {
        val statsReporter: PlaybackStatsReporter = PlaybackStatsReporter(statsBroadcastService)
        val positionAdapter: PlaybackPositionAdapter =
            PlaybackPositionAdapter(playbackPositionService, legacyPlayableIdAdapter)
        // Play data is sent through the RMS playback data service, with work launched on the
        // application main scope.
        val playDataSender: PlayDataSender = PlayDataSender(rmsPlaybackDataService, applicationMainCoroutineScope)
        val heartbeatIntervalProvider: HeartbeatIntervalProvider = HeartbeatIntervalProvider(remoteConfigService)
        val liveListeningConfigProvider: LiveListeningConfigProvider = LiveListeningConfigProvider(remoteConfigService)
        return PlaybackServiceHolder.Factory.createPlaybackService(
            proxySoundsMediaPlayer,
            { AndroidMediaService.startForegroundService(statsBroadcastService, applicationContext) },
            metadataService,
            signedOutEventDispatcher,
            ConfigChangeNotifier(remoteConfigService, applicationMainCoroutineScope),
            statsReporter,
            { interval: Long -> Debouncer.DebouncerFactory(mainHandler).create(interval) },
            positionAdapter,
            { liveRewindAvailabilityService.isLiveRewindAvailable() },
            heartbeatIntervalProvider,
            liveListeningConfigProvider,
            playDataSender,
            applicationMainCoroutineScope,
            { localFeatureFlagService.isEnabled(DebugFeatureFlag.CAPTURE_LIVE_LISTENING_ENABLED) },
            false,
        )
    }

    private fun createClientSideModuleService(): CtaModuleFactory = CtaModuleFactory()

    /**
     * The last play request and media context are stored as JSON under two fixed keys in the
     * shared preference repository. Renaming a key drops what was saved under the old key.
     */
    private fun createPlayRequestPreferences(
        preferenceRepository: PreferenceRepository,
        jsonParser: JsonCodec,
    ): PersistentPlaybackStore = PersistentPlaybackStore(
        JsonPreference(preferenceRepository, jsonParser, "PLAY_REQUEST", LastPlaybackRequestInfo::class),
        JsonPreference(preferenceRepository, jsonParser, "MEDIA_CONTEXT", MediaContext::class),
    )

    /**
     * Builds a ContainerModulesFetcher over the sorted RMS loader passed in.
     */
    private fun createContainerService(containerService: ContainerModulesLoader): ContainerModulesService =
        ContainerModulesFetcher(containerService)

    private fun createPodcastModulesRepository(
        rmsModulesService: ModuleListService,
        remoteConfigService: RemoteConfigService,
    ): PodcastModulesRepository = PodcastModulesRepository(rmsModulesService, remoteConfigService)

    private fun createCurationSelectionPlaylist(
        playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
        remoteConfigService: RemoteConfigService,
        displayableListService: DisplayableListLoader,
        locationRepository: DeviceLocationRepository,
    ): CurationPlaylistRepository = CurationPlaylistRepository(
        remoteConfigService,
        displayableListService,
        locationRepository,
        playableDefinitionToPlayableMetadataAdapter,
    )

    /**
     * The provider lambda is stored, not called here. The switching player calls it whenever it
     * receives a RemoteMediaClient, and otherwise uses the SMP player.
     */
    private fun createProxySoundsMediaPlayer(
        coroutineScope: CoroutineScope,
        smpSoundsMediaPlayer: SoundsMediaPlayer,
        castMediaClientProvider: (RemoteMediaClient) -> SoundsMediaPlayer,
    ): SwitchingMediaPlayer = SwitchingMediaPlayer(coroutineScope, smpSoundsMediaPlayer, castMediaClientProvider)

    /**
     * The only builder here that uses createModuleListFallbackCache. It also takes the sort
     * preference repository, so container module lists are loaded with the stored sort choice.
     */
    private fun createRmsSortingService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        rmsSortingPreferenceService: SortPreferenceRepository,
        internationalExperienceCache: InternationalExperienceCache,
    ): ContainerModulesLoader = RmsModuleListLoader(
        repositoryFactory.createModuleListFallbackCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
        rmsSortingPreferenceService,
    )

    /**
     * A new DeviceLocationNameMapper is created for the push coordinator. Location data comes from
     * whichever experience repository the caller passes; createAppComponent passes a second one
     * built over the same cache.
     */
    private fun createPushNotificationsService(
        authInfoProvider: AuthInfoProvider,
        remoteConfigService: RemoteConfigService,
        localConfig: LocalConfig,
        airShipRepository: AirshipPushManager,
        shareStatsPreferenceService: ShareStatsPreferences,
        pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences,
        statsBroadcastService: StatsDispatcher,
        locationRepository: DeviceLocationRepository,
    ): PushStatsCoordinator = PushStatsCoordinator(
        authInfoProvider,
        remoteConfigService,
        localConfig,
        airShipRepository,
        shareStatsPreferenceService,
        pushNotificationsPreferencePersistenceService,
        statsBroadcastService,
        locationRepository,
        DeviceLocationNameMapper(),
    )

    /**
     * Stored in the same preference repository as the station picker selection. This key must stay
     * distinct from that one.
     */
    private fun createCurationSelectionPreference(preferenceRepository: PreferenceRepository): SelectionPreference =
        SelectionPreference("CURATION_SELECTION", preferenceRepository)

    /**
     * The channel name is read from the repository once and passed as a value. A later change to
     * it is not seen until the graph is rebuilt.
     */
    private fun createNotificationChannelService(
        deviceInfoService: DeviceInfo,
        notificationManager: NotificationManagerCompat,
        pushNotificationsChannelRepository: StringResources,
    ): RecommendationsNotificationState = RecommendationsNotificationState(
        deviceInfoService,
        notificationManager,
        pushNotificationsChannelRepository.channelName,
    )

    /**
     * Despite its name, this returns DarkModeSettings over the preference repository and device
     * info. createAppComponent passes it into DarkModeServiceBuilder.
     */
    private fun createNotificationOverridePreference(
        preferenceRepository: PreferenceRepository,
        deviceInformationService: DeviceInfo,
    ): DarkModeSettings = DarkModeSettings(preferenceRepository, deviceInformationService)

    private fun createSortingPreference(persistenceService: SortingPreferenceRepository): SortPreferenceRepository =
        SortPreferenceRepository(persistenceService)

    /**
     * The Date lambda creates a new Date on each call, so the date picker always measures from the
     * current time rather than from when the graph was built.
     */
    private fun createTimeZoneService(
        remoteConfigService: RemoteConfigService,
        resources: Resources,
        timeZoneService: LondonOffsetCheck,
    ): DatePickerModelBuilder = DatePickerModelBuilder(
        remoteConfigService,
        { Date() },
        resources,
        timeZoneService,
    )

    private fun createAdvertisingService(): RandomChance = RandomChance()

    private fun createDeviceIdPreference(preferenceRepository: PreferenceRepository): DeviceIdStore =
        DeviceIdStore(preferenceRepository)

    /**
     * The saved position count comes from the same saved-position repository that backs the
     * playback position store.
     */
    private fun createRatingPromptPolicy(
        savedPositionCountService: SavedPositionCountService,
        lastSeenRatingsPersistenceService: LastSeenRatingsPersistenceService,
    ): RatingPromptPolicy = RatingPromptPolicy(
        savedPositionCountService = savedPositionCountService,
        lastSeenRatingsPersistenceService = lastSeenRatingsPersistenceService,
    )

    private fun createDeviceInformationService(
        context: Context,
        deviceIdPreferencePersistenceService: DeviceIdStore,
    ): DeviceInfo = DeviceInfo(context, deviceIdPreferencePersistenceService)

    private fun createDisplayableListService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): DisplayableListLoader = RmsDisplayableListLoader(
        repositoryFactory.createDisplayableListCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    /**
     * The same NativeDrmDownloadDirectory also goes into the DRM request creator and the native
     * playback metadata repository. All three therefore work in one directory.
     */
    private fun createDownloadManagerComponentProvider(
        mediaSelectorDownloadMediaProvider: MediaSelectorDownloadClient,
        nativeDrmDownloadDirectory: NativeDrmDownloadDirectory,
        clientInfo: SoundsClientInfo,
    ): DownloadDispatcherFactory =
        DownloadDispatcherFactory(mediaSelectorDownloadMediaProvider, nativeDrmDownloadDirectory, clientInfo)

    private fun createTracklistService(
        rmsNetworkClient: SignInAwareHttpClient,
        experimentService: RmsExperimentStore,
        remoteConfigService: RemoteConfigService,
        internationalExperienceCache: InternationalExperienceCache,
    ): TrackListSource = RemoteTrackSource(
        repositoryFactory.createSegmentListCache(rmsNetworkClient, internationalExperienceCache),
        experimentService,
        remoteConfigService,
    )

    /**
     * Public, unlike the other create helpers; createAppComponent uses it for the single
     * ExperimentService. The event observer is not a parameter: it is always taken from the
     * pre-boot service container.
     */
    fun createExperimentManager(
        context: Context,
        experimentConfigRepository: ExperimentManager,
        bbcIdService: AuthFacade,
        shareStatsPreferenceService: ShareStatsPreferences,
        deviceInfoService: DeviceInfo,
        remoteConfigService: RemoteConfigService,
        experimentScopeService: ScopeRegistry,
        statsBroadcastService: StatsDispatcher,
        forcedVariantPersistenceService: ExperimentOverrideWriter,
    ): ExperimentService = ExperimentService(
        context,
        experimentConfigRepository,
        bbcIdService,
        shareStatsPreferenceService,
        deviceInfoService,
        remoteConfigService,
        experimentScopeService,
        statsBroadcastService,
        forcedVariantPersistenceService,
        eventObserverService = preBootServiceContainer.experimentEventObserverService,
    )

    /**
     * The call order inside matters because later services take earlier ones as constructor
     * arguments. Remote config must already be loadable, because supported experiment keys are
     * read from it synchronously here. The broadcast data service is filled in part way through,
     * after the position service that reads it lazily. The result bundles every built service into
     * a ServiceContainer within AppDependencies.
     */
    fun createAppComponent(
        application: Application,
        localConfig: LocalConfig,
        remoteConfig: RemoteConfig,
        remoteConfigService: RemoteConfigService,
        unauthenticatedBbcHttpClient: RequestExecutor,
        jsonParser: JsonCodec,
        exceptionMonitoringNotifier: ExceptionMonitor,
        currentActivityLifecycleCallbacks: CurrentActivityTracker,
    ): AppDependencies {
        val applicationContext: Context = application.applicationContext
        val userAgent: String = localConfig.userAgent
        val appVersionCode: String = localConfig.appVersionCode
        // The same user agent and version code pair feeds the push config, both download request
        // factories, the DRM components and the SMP player name and version.
        val clientInfo: SoundsClientInfo = SoundsClientInfo(userAgent, appVersionCode)
        // The platform service is fetched by name and cast to ConnectivityManager. A null result
        // fails the non-null cast and throws here.
        val connectivityManager: ConnectivityManager =
            applicationContext.getSystemService("connectivity") as ConnectivityManager
        val authToolkit: DefaultAuthInfoProvider = createAppLifecycleTracker(
            applicationContext,
            localConfig,
            remoteConfig,
            currentActivityLifecycleCallbacks,
        )
        // Wraps the unauthenticated client passed in and applies the local-config sign-in
        // requirement. Every RMS-backed cache and the RMS service container take this wrapped
        // client rather than the raw one.
        val rmsNetworkClient: SignInAwareHttpClient = SignInAwareHttpClient(
            unauthenticatedBbcHttpClient,
            localConfig.requireBBCSignIn,
            bbcHttpClientWrapperFactory,
        )
        val shareStatsPreferenceService: ShareStatsPreferences =
            preBootServiceContainer.shareStatsPreferenceService
        val echoComponents: EchoComponents = createStatsTracker(
            application,
            localConfig,
            remoteConfig,
            shareStatsPreferenceService,
            preBootServiceContainer.echoEventObserverService,
        )
        val preferenceRepository: PreferenceRepository = preBootRepositoryContainer.preferenceRepository
        val autoplayPreferencePersistenceService: AutoplayPreferences =
            createAutoplayPreference(preferenceRepository)
        val cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences =
            createCellularDownloadsPreference(preferenceRepository)
        val downloadQualityPreferencePersistenceService: DownloadQualityPreferences =
            createDownloadQualityPreference(preferenceRepository)
        val deviceIdPreferencePersistenceService: DeviceIdStore = createDeviceIdPreference(preferenceRepository)
        val localFeatureFlagService: LocalFeatureFlagService = preBootServiceContainer.localFeatureFlagService
        // Remote-aware feature flags read both the shared preference repository and remote config.
        val remoteConfigAwareFeatureFlagService: FeatureFlagManager =
            FeatureFlagManager(preferenceRepository, remoteConfigService)
        // A separate PreferenceRepository instance, made for the forced-variant writer alone. The
        // ExperimentOverrideRestorer built further down receives the shared pre-boot
        // preferenceRepository instead.
        val forcedVariantPreferenceRepository: PreferenceRepository = PreferenceRepository(applicationContext)
        val forcedVariantPersistenceService: ExperimentOverrideWriter =
            ExperimentOverrideWriter(forcedVariantPreferenceRepository)
        val randomChance: RandomChance = createAdvertisingService()
        val downloadsFeatureFlagService: DownloadsFeatureFlagService =
            createDownloadsFeatureFlagService(localConfig, localFeatureFlagService)
        val monitoringBundle: MonitoringBundle = createMonitoringService(
            remoteConfigService,
            localFeatureFlagService,
            unauthenticatedBbcHttpClient,
        )
        // The max-age lambda reads remote config on each check, so a refreshed value applies
        // without rebuilding. For example, locationCacheMaxAgeSeconds of 600 gives a 600 second
        // TimeSpan. The current-time lambda reads the wall clock in milliseconds. Every RMS-backed
        // cache below shares this one cache instance.
        val internationalExperienceCache: InternationalExperienceCache = InternationalExperienceCache(
            { TimeSpan.fromSeconds(remoteConfigService.getRemoteConfig().rmsConfig.locationCacheMaxAgeSeconds) },
            { TimeSpan.fromMilliseconds(System.currentTimeMillis()) },
        )
        // This repository drives live rewind availability and curation. The push coordinator gets
        // a second repository from another createExperienceRepository call over the same cache.
        val internationalExperienceRepository: InternationalExperienceRepository =
            repositoryFactory.createExperienceRepository(internationalExperienceCache)
        val liveRewindAvailabilityService: InternationalRewindPolicy =
            createLiveRewindAvailability(internationalExperienceRepository, localFeatureFlagService)
        val deviceInformationService: DeviceInfo =
            createDeviceInformationService(applicationContext, deviceIdPreferencePersistenceService)
        // Trackers added to this dispatcher receive every stats event sent through it. The logger
        // is registered inside createStatsBroadcastService, followed by the echo, viewability and
        // monitoring trackers registered just below.
        val statsBroadcastService: StatsDispatcher = createStatsBroadcastService(shareStatsPreferenceService)
        registerEchoStatsTracker(statsBroadcastService, echoComponents.echoStatsTracker)
        registerViewabilityTrackerIfEnabled(
            localFeatureFlagService,
            statsBroadcastService,
            echoComponents.authenticatedEchoClient,
            shareStatsPreferenceService,
        )
        registerMonitoringStatsTracker(statsBroadcastService, monitoringBundle.monitoringStatsTracker)
        // The string form of this config is passed to both the download and the streaming media
        // selector configurations, so both send the same client identification.
        val pushConfig: PushConfig = PushConfig(clientInfo.clientName, clientInfo.clientVersionName)
            .withProduct(localConfig.authToolkitPushProduct)
        val networkStateService: NetworkConnectivity = createNetworkStateMonitor(connectivityManager)
        // Both config mappers read remote config through the service, not a snapshot, so media
        // selector settings follow later remote config refreshes.
        val mediaSelectorClientConfiguration: MediaSelectorClientConfiguration = MediaSelectorClientConfiguration(
            pushConfig.toString(),
            MediaSelectorConfigMapper(remoteConfigService),
            DownloadConfigProvider(remoteConfigService),
        )
        val mediaSelectorDownloadMediaProvider: MediaSelectorDownloadClient = MediaSelectorDownloadClient(
            mediaSelectorClientConfiguration,
            MediaSelectorClient.Builder(),
            MediaSelectorResponseAdapter,
            MediaSelectorErrorAdapter,
        )
        val downloadMetadataUpdateDatabase: DownloadMetadataUpdateDatabase =
            createDownloadMetadataDatabase(applicationContext)
        val nativeDrmDownloadDirectory: NativeDrmDownloadDirectory =
            createDownloadDirectory(applicationContext, localConfig)
        // The metadata store gets the shared main Handler, so work it posts runs on the main
        // thread.
        val downloadMetadataUpdateRepository: MetadataUpdateRepository =
            repositoryFactory.createDownloadMetadataStore(downloadMetadataUpdateDatabase, jsonParser, mainHandler)
        val nativeDownloadPlaybackMetadataRepository: NativeDownloadPlaybackMetadataRepository =
            repositoryFactory.createDownloadRepository(nativeDrmDownloadDirectory)
        val downloadManagerComponentProvider: DownloadDispatcherFactory = createDownloadManagerComponentProvider(
            mediaSelectorDownloadMediaProvider,
            nativeDrmDownloadDirectory,
            clientInfo,
        )
        val downloadMetadataUpdateManager: DownloadMetadataUpdater =
            createDownloadMetadataUpdateRepository(downloadMetadataUpdateRepository)
        val downloadPlaybackMetadataService: NativeDownloadPlaybackFactory =
            createDownloadPlaybackMetadata(nativeDownloadPlaybackMetadataRepository)
        // One toggle instance is shared by the conditions checker and the download controller, so
        // both always see the same state.
        val downloadsAllowedCondition: ToggleCondition = ToggleCondition()
        val downloadUnsatisfiedConditionsProvider: DownloadConditions = createDownloadConditionsChecker(
            applicationContext,
            networkStateService,
            cellularDownloadsEnabledPreferencePersistenceService,
            downloadManagerComponentProvider,
            downloadsAllowedCondition,
        )
        val pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences =
            preBootServiceContainer.pushNotificationsPreferencePersistenceService
        val pushNotificationsService: PushStatsCoordinator = createPushNotificationsService(
            authToolkit,
            remoteConfigService,
            localConfig,
            preBootRepositoryContainer.airShipRepository,
            shareStatsPreferenceService,
            pushNotificationsPreferencePersistenceService,
            statsBroadcastService,
            repositoryFactory.createExperienceRepository(internationalExperienceCache),
        )
        // This AuthFacade is shared by experiments, frequency capping, the sign-out adapter,
        // the search gate and the search history syncer.
        val idService: AuthFacade = createAuthPushService(authToolkit, pushNotificationsService)
        val experimentScopeService: ScopeRegistry = ScopeRegistry()
        val experienceDefinitionCache = repositoryFactory.createExperienceDefinitionCache(internationalExperienceCache)
        val experimentContextCache = repositoryFactory.createVersionedMetadataCache(localConfig.appVersionCode)
        // The supported keys are read from remote config once, here. The converter's lambda
        // checks against this snapshot, so a later refresh of remote config does not change which
        // client experiment keys are recognised until the graph is built again.
        val supportedClientExperimentKeys: Map<String, String> =
            remoteConfigService.getRemoteConfig().experimentsConfig.supportedClientExperimentKeys
        // The converter rejects any experiment key that is not among the values of the supported
        // map read once above. Keys are matched against values, not map keys.
        val experimentConverter: ExperimentConverter =
            ExperimentConverter(jsonParser) { supportedClientExperimentKeys.containsValue(it) }
        // Experiment definition and context caches load on the IO scope. The context cache is
        // versioned by the app version code, like the in-car index store.
        val experimentConfigRepository: ExperimentManager = ExperimentManager(
            experienceDefinitionCache,
            experimentContextCache,
            experimentConverter,
            remoteConfigService,
            applicationIoCoroutineScope,
        )
        val experimentService: ExperimentService = createExperimentManager(
            applicationContext,
            experimentConfigRepository,
            idService,
            shareStatsPreferenceService,
            deviceInformationService,
            remoteConfigService,
            experimentScopeService,
            statsBroadcastService,
            forcedVariantPersistenceService,
        )
        createExperimentConfigService(experimentConfigRepository, remoteConfigService, mainHandler)
        // This TrackListSource feeds the download controller, so downloads can store tracklists.
        val tracklistService: TrackListSource = createTracklistService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        val downloadTracklistRepository: DownloadTracklistRepository =
            repositoryFactory.createDownloadDirectoryProvider()
        // Initialisation of the returned controller is posted to the main looper and runs later.
        // Code before that post completes must not rely on an initialised controller.
        val downloadService: DownloadController = createDownloadService(
            applicationContext,
            downloadsFeatureFlagService,
            downloadManagerComponentProvider,
            downloadMetadataUpdateManager,
            jsonParser,
            statsBroadcastService,
            networkStateService,
            downloadQualityPreferencePersistenceService,
            downloadPlaybackMetadataService,
            downloadsAllowedCondition,
            downloadUnsatisfiedConditionsProvider,
            tracklistService,
            downloadTracklistRepository,
            clientInfo,
        )
        // DRM agent creation starts on the main dispatcher from this point. The playback request
        // factory receives only the Deferred and waits on it when a downloaded item is played.
        val smpWidevinePlayRequestBuilderFactory: WidevinePlayRequestCreator = createNativeDrmDownloadClient(
            applicationMainCoroutineScope,
            applicationContext,
            nativeDrmDownloadDirectory,
            clientInfo,
        )
        val streamingMediaSelectorConfig: StreamingMediaSelectorConfig = StreamingMediaSelectorConfig(
            pushConfig.toString(),
            MediaSelectorConfigMapper(remoteConfigService),
            networkStateService,
        )
        // This wrapper over the download controller lets the playback request factory look up
        // downloaded items by vpid.
        val soundsDownloadsProvider: VpidMetadataSource = VpidMetadataSource(downloadService)
        val legacyPlayableIdAdapter: LegacyPlayableIdMapper = LegacyPlayableIdMapper
        // This single UrlConverter is shared by every metadata mapper built below, so they all
        // build URLs the same way from remote config.
        val urlConverter: UrlConverter = UrlConverter(SafeFailureUrlProvider(remoteConfigService))
        // Composed mostly of Kotlin objects referenced by name. The release date mapper is the one
        // part constructed fresh here. This mapper is also reused by the schedule mapper, the
        // displayable mapper, play queue persistence and the playback controllers.
        val legacyPlayableMetadataAdapter: PlayableMetadataMapper = PlayableMetadataMapper(
            legacyPlayableIdAdapter,
            LegacyContainerIdMapper,
            StationMetadataAdapter,
            LegacySynopsesFactory,
            PlayableMetadataDurationMapper,
            PlayableMetadataAvailabilityMapper,
            PlayableMetadataReleaseDateMapper(),
            PlayableMetadataGuidanceMapper,
            PlayableMetadataDownloadabilityMapper,
            PlayableMetadataRecommendationMapper,
            urlConverter,
        )
        val legacyContainerMetadataAdapter: LegacyContainerMetadataMapper = LegacyContainerMetadataMapper(
            LegacyContainerIdMapper,
            StationMetadataAdapter,
            LegacySynopsesFactory,
            urlConverter,
        )
        // Schedule metadata reuses the playable mapper, so schedule items map playables exactly as
        // other screens do.
        val scheduleMetadataAdapter: ScheduleMetadataMapper = ScheduleMetadataMapper(
            legacyPlayableMetadataAdapter,
            ScheduleUrnAdapter,
            LegacyContainerIdMapper,
            StationMetadataAdapter,
            LegacySynopsesFactory,
            PlayableMetadataDurationMapper,
            urlConverter,
        )
        // Wraps the shared URL converter for the displayable mapper.
        val metadataConverter: MetadataConverter = MetadataConverter(urlConverter)
        val legacyDisplayableMetadataAdapter: LegacyDisplayableMetadataMapper = LegacyDisplayableMetadataMapper(
            legacyPlayableMetadataAdapter,
            legacyContainerMetadataAdapter,
            scheduleMetadataAdapter,
            metadataConverter,
        )
        // One MetadataHolder is shared. The live player, the playback service and the on-demand
        // position handler use it directly, while soundsMetadataService wraps it for consumers
        // that need change notifications.
        val metadataService: MetadataHolder = createMetadataStore()
        val soundsMetadataService: MetadataChangeObserver =
            createPlayableMetadataService(metadataService, legacyPlayableMetadataAdapter)
        // Assigned once the live player service is built; the position service reads it lazily.
        var broadcastDataService: BroadcastDataService? = null
        val savedPositionRepository: playback.position2.PlaybackPositionRepository =
            createSavedPositionStore(applicationContext, applicationIoCoroutineScope)
        val positionDatabaseAccessService = savedPositionRepository.positionDatabaseAccessService
        // The live-edge lambda reads the broadcast data service variable each time it runs. It
        // returns null until that variable is assigned further down, and the live-edge broadcast
        // from then on.
        val playbackPositionServiceContainer: PlaybackPositionServiceHolder = createPlaybackPositionService(
            PlaybackPositionStore(positionDatabaseAccessService),
            soundsMetadataService,
            { broadcastDataService?.broadcastAtLiveEdgeTime },
            legacyPlayableMetadataAdapter,
        )
        // On-demand progress updates the shared metadata and the same receiver service that live
        // positions use.
        val onDemandPositionUpdater: ProgressEventHandler =
            ProgressEventHandler(metadataService, playbackPositionServiceContainer.playbackPositionReceiverService)
        val playbackProgressTracker: PlaybackProgressTracker = PlaybackProgressTracker()
        // Registered after the experiment service exists, because the reporter takes it.
        statsBroadcastService.addTracker(StatsEventReporter(experimentService, playbackProgressTracker))
        val experimentBucketing: ExperimentBucketing = ExperimentBucketing(experimentService)
        val experimentFeatureFlagService: ExperimentFeatureFlagService = ExperimentFeatureFlagService(
            preferenceRepository,
            experimentService,
            experimentBucketing,
            remoteConfigService,
        )
        // The exception monitor gets the dispatcher once its trackers are in place, so reported
        // exceptions reach them.
        exceptionMonitoringNotifier.setStatsService(statsBroadcastService)
        val sortingPersistenceService: SortingPreferenceRepository = createPersistenceService(preferenceRepository)
        val rmsSortingPreferenceService: SortPreferenceRepository = createSortingPreference(sortingPersistenceService)
        // This reporter is passed both to the RMS service container and to the playable definition
        // mapper, so both report through the same position services.
        val playbackPositionReporter: PlaybackPositionReporter = PlaybackPositionReporter(
            playbackPositionServiceContainer.playbackPositionEmitterService,
            playbackPositionServiceContainer.playbackPositionReceiverService,
        )
        val rmsServiceFactory = RmsServiceFactory
        val deviceLocationProvider: DeviceLocationAdapter = DeviceLocationAdapter()
        val monitoringService = monitoringBundle.monitoringService
        // Every RMS service in the container shares the sign-in-aware client, the location cache,
        // the experiment store, the monitoring service and the position reporter.
        val rmsServiceContainer: RmsServices = rmsServiceFactory.createRmsService(
            rmsNetworkClient,
            remoteConfigService,
            internationalExperienceCache,
            deviceLocationProvider,
            experimentService,
            monitoringService,
            playbackPositionReporter,
        )
        val jwtAuthenticationTokenService: RmsServiceTokenProvider =
            RmsServiceTokenProvider(rmsServiceContainer.rmsJWTTokenService)
        // A new MediaSelectorClient.Builder is passed here, separate from the one given to the
        // download client.
        val smpPlayRequestFactory: DefaultPlaybackRequestFactory = createPlaybackRequestFactory(
            MediaSelectorClient.Builder(),
            streamingMediaSelectorConfig,
            smpWidevinePlayRequestBuilderFactory,
            soundsDownloadsProvider,
            echoComponents.soundsEchoAvStatisticsProviderFactory,
            applicationContext,
            remoteConfigAwareFeatureFlagService,
            jwtAuthenticationTokenService,
            remoteConfigService,
        )
        // Download events from the player reach the download controller through this dispatcher.
        // On-demand progress goes to the shared position handler.
        val smpSoundsMediaPlayer: SmpPlaybackController = createSmpMediaService(
            clientInfo.clientName,
            clientInfo.clientVersionName,
            applicationContext,
            smpPlayRequestFactory,
            mainHandler,
            applicationMainCoroutineScope,
            DownloadEventDispatcherImpl(downloadService),
            onDemandPositionUpdater,
        )
        val clientSideModuleService: CtaModuleFactory = createClientSideModuleService()
        // The personalised module source gets the auth provider itself, not the AuthFacade, for
        // its signed-in check.
        val moduleAvailabilityService: PersonalisedModuleSource = createModuleAvailabilityService(
            rmsServiceContainer.rmsModulesService,
            remoteConfigService,
            experimentFeatureFlagService,
            clientSideModuleService,
            remoteConfigAwareFeatureFlagService,
            authToolkit,
        )
        val musicModuleRepository: MusicModuleRepository =
            createMusicModuleRepository(rmsServiceContainer.rmsModulesService, remoteConfigService)
        val categoriesModuleSource: CategoriesModuleSource =
            createCategoriesModuleSource(rmsServiceContainer.rmsModulesService, remoteConfigService)
        // The version code here is the same one that keys the experiment context cache.
        val inCarIndexPageLoader: InCarIndexPageLoader = createVersionedPlayableRepository(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            localConfig.appVersionCode,
            internationalExperienceCache,
        )
        val allStationsModuleListService: AllStationsLoader = createAllStationsModuleListService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        val displayableListService: DisplayableListLoader = createDisplayableListService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        val allStationsLoader: AllStationsPlayableFinder = createAllStationsLoader(allStationsModuleListService)
        val localStationsRepository: OnDemandPlayableRepository = createLocalStationsRepository(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        // The sorted loader is passed to the ServiceContainer directly and is also wrapped by
        // createContainerService, so both forms stay available.
        val containerRepository: ContainerModulesLoader = createRmsSortingService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            rmsSortingPreferenceService,
            internationalExperienceCache,
        )
        val containerModulesService: ContainerModulesService = createContainerService(containerRepository)
        val featureConfigService: CellThemeResolver = createFeatureConfigService(
            remoteConfigService,
            deviceInformationService,
            experimentFeatureFlagService,
            localFeatureFlagService,
            remoteConfigAwareFeatureFlagService,
        )
        // One offset checker is shared by the schedule module service, the date picker and the
        // accessible date formatter, so all three agree on the time zone offset.
        val timeZoneService: LondonOffsetCheck = LondonOffsetCheck()
        val scheduleModuleService: ScheduleModuleListService =
            createScheduleModuleService(rmsServiceContainer.rmsModulesService, remoteConfigService, timeZoneService)
        val frequencyCapFactory: FrequencyCapFactory = createUserIdentityService(remoteConfigService, idService)
        val curationSelectionPreference: SelectionPreference = createCurationSelectionPreference(preferenceRepository)
        val stationPickerSelectionPreference: SelectionPreference = createStationPickerSelection(preferenceRepository)
        val playerItemPersistenceService: PersistentPlaybackStore =
            createPlayRequestPreferences(preferenceRepository, jsonParser)
        // The pending-downloads observer watches the controller against the same
        // unsatisfied-conditions provider the controller uses. The failure observer watches the
        // controller alone.
        val pendingDownloadsObserver: PendingDownloadsObserver =
            PendingDownloadsObserver(downloadService, downloadUnsatisfiedConditionsProvider)
        val downloadFailureObserver: DownloadFailureObserver = DownloadFailureObserver(downloadService)
        val downloadInterruptionService: DownloadInterruptionService =
            DownloadInterruptionService(pendingDownloadsObserver, downloadFailureObserver)
        val imageUrlService: ImageUrlBuilder = createImageUrlService()
        // The image resolver is given the download controller, so it can consult downloads when
        // resolving images.
        val imageService: ImageLoader = createImageService(imageUrlService, ImageResolver(downloadService))
        // The template service comes from a static factory call rather than from a helper in this
        // graph.
        val themeService = ImageUrlTemplateProvider.Factory.getImageUrlTemplateService().imageUrlTemplateService
        // This lambda only captures its values. It runs later, each time the switching player gets
        // a RemoteMediaClient, and builds a new CastPlayer for that client.
        val castMediaClientProvider = { remoteMediaClient: RemoteMediaClient ->
            createCastMediaClient(
                remoteMediaClient,
                soundsMetadataService,
                mainHandler,
                remoteConfigService,
                imageUrlService,
                onDemandPositionUpdater,
            )
        }
        val proxySoundsMediaPlayer: SwitchingMediaPlayer = createProxySoundsMediaPlayer(
            applicationMainCoroutineScope,
            smpSoundsMediaPlayer,
            castMediaClientProvider,
        )
        // CastManager controls the same switching player that the live service and playback
        // service use.
        val castManager: CastManager =
            createCastManager(applicationContext, deviceInformationService, proxySoundsMediaPlayer)
        val livePositionUpdater: PlaybackPositionForwarder =
            PlaybackPositionForwarder(playbackPositionServiceContainer.playbackPositionReceiverService)
        val resources: Resources = applicationContext.resources
        // From this assignment on, the live-edge lambda given to the position service returns real
        // data rather than null.
        broadcastDataService = createLivePlayerService(
            rmsServiceContainer,
            metadataService,
            remoteConfigService,
            proxySoundsMediaPlayer,
            resources,
            livePositionUpdater,
        )
        val playbackPositionService: PlaybackPositionRepository =
            createPlaybackPositionRepository(soundsMetadataService, playbackPositionServiceContainer)
        // The mapper combines position data, remote config, the position reporter and the id
        // mapper. The play queue fetcher, curation repository and automotive launcher all share
        // this one instance.
        val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper = PlayableDefinitionMapper(
            playbackPositionService,
            remoteConfigService,
            playbackPositionReporter,
            legacyPlayableIdAdapter,
        )
        val preferenceInteractionStore: InteractionStore = PlayQueueInteractionStore(preferenceRepository)
        val playQueuePersistenceService: PlayQueueHolder =
            createPlayQueuePersistenceService(preferenceRepository, jsonParser, legacyPlayableMetadataAdapter)
        val playQueueListFetcher: PlayQueueListFetcher = createPlayQueueListFetcher(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
            playableDefinitionToPlayableMetadataAdapter,
        )
        val curationPlaylistRepository: CurationPlaylistRepository = createCurationSelectionPlaylist(
            playableDefinitionToPlayableMetadataAdapter,
            remoteConfigService,
            displayableListService,
            internationalExperienceRepository,
        )
        // Combines the queue list fetcher with the curation repository, so the play queue can load
        // both kinds of list.
        val legacyPlayQueueFetcher: PlayQueuePlayableListLoader = PlayQueuePlayableListLoader(
            playQueueListFetcher,
            curationPlaylistRepository,
            legacyPlayableMetadataAdapter,
            LegacyContainerIdMapper,
        )
        // The same adapter is passed as the play queue's PlayQueueListenerRegistry and as the
        // playback service's CompletionListenerRegistry.
        val signedOutEventDispatcher: SignOutAdapter = SignOutAdapter(idService)
        val playQueueServiceContainer: PlayQueueComponents = createPlayQueueComponents(
            legacyPlayQueueFetcher,
            playQueuePersistenceService,
            signedOutEventDispatcher,
        )
        // Legacy wrappers sit over the container's services. Both the wrappers and the raw
        // services from the same container are handed to the ServiceContainer.
        val playQueueService: LegacyPlayQueueState =
            LegacyPlayQueueState(playQueueServiceContainer.playQueueService, legacyPlayableMetadataAdapter)
        val playQueueInitialisationService: LegacyPlayQueueLauncher = LegacyPlayQueueLauncher(
            playQueueServiceContainer.playQueueInitialisationService,
            LegacyContainerIdMapper,
            legacyPlayableMetadataAdapter,
        )
        val playQueue = playQueueServiceContainer.playQueueService
        val playQueueListenerRegistry = playQueueServiceContainer.playQueueInitialisationService
        val playQueueInteractionCountingService: InteractionCounter =
            createInteractionCounter(preferenceInteractionStore)
        // signedOutEventDispatcher is accepted here as a CompletionListenerRegistry, the same
        // instance the play queue holds as its listener registry.
        val playbackServiceHolder: PlaybackServiceHolder = createPlaybackService(
            proxySoundsMediaPlayer,
            applicationContext,
            metadataService,
            signedOutEventDispatcher,
            statsBroadcastService,
            remoteConfigService,
            playbackPositionService,
            liveRewindAvailabilityService,
            rmsServiceContainer.rmsPlaybackDataService,
            legacyPlayableIdAdapter,
            localFeatureFlagService,
        )
        val soundsPlaybackService: PlaybackController = createSoundsPlaybackService(
            playbackServiceHolder.playbackService,
            playerItemPersistenceService,
            soundsMetadataService,
            statsBroadcastService,
            soundsDownloadsProvider,
            playQueueServiceContainer,
            autoplayPreferencePersistenceService,
            playQueueInteractionCountingService,
            legacyPlayableMetadataAdapter,
            legacyPlayableIdAdapter,
        )
        // The track source factory is built inline with its own createSegmentListCache call, apart
        // from the tracklist service created earlier.
        val trackNowPlayingService: TrackNowPlayingController = createTrackNowPlayingService(
            createTracklistRepository(
                rmsNetworkClient,
                experimentService,
                remoteConfigService,
                internationalExperienceCache,
                downloadService,
                downloadTracklistRepository,
            ),
            soundsMetadataService,
            playbackPositionService,
            remoteConfigService,
            soundsPlaybackService,
        )
        // Uses the shared main Handler, so sleep timer callbacks run on the main thread.
        val sleepTimerService: SleepTimerController = createSleepTimerService(
            soundsPlaybackService,
            applicationContext.resources,
            mainHandler,
            statsBroadcastService,
            autoplayPreferencePersistenceService,
        )
        val shareContentFactory: ShareContentFactory =
            createResourceConfigService(remoteConfigService, applicationContext.resources)
        val serviceUrlBuilder: ServiceUrlBuilder = createServiceUrlBuilder(remoteConfigService)
        val moduleSearch: ModuleSearch = createInternationalExperienceService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        // Gates search on the shared AuthFacade, the same one used for sign-out handling.
        val accountStateService: SignedInSearchGate = SignedInSearchGate(idService)
        val appVersionInfo: AppVersionInfo = createAppVersionInfo(applicationContext)
        val alriRelUpdater: AlriRelUpdater = createRmsContentService(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            jsonParser,
            internationalExperienceCache,
        )
        val downloadsModuleProvider: DownloadsModuleProvider = createDownloadedContentService(
            rmsNetworkClient,
            downloadService,
            experimentService,
            remoteConfigService,
            applicationContext.resources,
            internationalExperienceCache,
        )
        val assetLoader: LicenseListProvider = createAssetLoaderService()
        val datePickerModelBuilder: DatePickerModelBuilder =
            createTimeZoneService(remoteConfigService, applicationContext.resources, timeZoneService)
        val lastSeenRatingsPersistenceService: LastSeenRatingsPersistenceService =
            createLastSeenRatingsPersistenceService(preferenceRepository)
        val ratingPromptPolicy: RatingPromptPolicy = createRatingPromptPolicy(
            savedPositionRepository.savedPositionCountService,
            lastSeenRatingsPersistenceService,
        )
        // The broadcast data service was assigned above, so the non-null assertion inside the
        // helper holds at this point.
        val playbackStatsTracker: PlaybackStatsTracker = createPlaybackStatsTracker(
            soundsPlaybackService,
            soundsMetadataService,
            statsBroadcastService,
            playbackPositionService,
            broadcastDataService,
        )
        val menuItemStore: MenuItemStore = MenuItemStore()
        val onDemandPlayableRepository: ModuleListLoader = createPlayableRepository(
            rmsNetworkClient,
            experimentService,
            remoteConfigService,
            internationalExperienceCache,
        )
        val nowPlayingStateHolder: ObservableFlagImpl = ObservableFlagImpl()
        val nowPlayingMetadataBuilder: NowPlayingMetadataBuilder = createPlayableTileService(
            imageUrlService,
            imageService,
            applicationContext,
            soundsPlaybackService,
            downloadService,
            trackNowPlayingService,
            deviceInformationService,
        )
        val searchServiceProvider: SearchServiceProvider = createSearchServiceProvider(
            playbackServiceHolder.playbackService,
            applicationContext,
            applicationMainCoroutineScope,
            rmsServiceContainer.rmsAllStationsService,
            rmsServiceContainer.rmsSearchService,
        )
        val legacyPlayQueueLauncher: app.automotive.browser.PlayQueueService = createLegacyPlayQueueLauncher(
            playQueueInitialisationService,
            playableDefinitionToPlayableMetadataAdapter,
        )
        val downloadSortingOptionsProvider: DownloadSortingOptionsProvider =
            createPersistedStateService(sortingPersistenceService, applicationContext.resources)
        // A new, empty cache is created here and given to the ServiceContainer.
        val inCarIndexPageCache: MapViewModelCache = MapViewModelCache()
        // Reads from the shared preference repository, while forced variants are written through
        // the separate repository created earlier.
        val experimentOverrideRestorer: ExperimentOverrideRestorer = ExperimentOverrideRestorer(preferenceRepository)
        val recommendationsDebugState: DarkModeSettings =
            createNotificationOverridePreference(preferenceRepository, deviceInformationService)
        // The service built here uses resources and the main Handler, and it reads
        // DarkModeSettings.
        val debugSettings = DarkModeServiceBuilder(
            recommendationsDebugState,
            applicationContext.resources,
            mainHandler,
        ).createDarkModeService()
        val darkModeSettings: HighlightPreferences = createDarkModeSettings(preferenceRepository)
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        val recommendationsNotificationState: RecommendationsNotificationState = createNotificationChannelService(
            deviceInformationService,
            notificationManager,
            preBootRepositoryContainer.pushNotificationsChannelRepository,
        )
        val accessibleDateFormatter: AccessibleDateFormatter =
            createTimeZoneStringProvider(applicationContext.resources, timeZoneService)
        val podcastModulesRepository: PodcastModulesRepository =
            createPodcastModulesRepository(rmsServiceContainer.rmsModulesService, remoteConfigService)
        // Combines the experiment service and the bucketing from it. The feature flag repository
        // below then combines local, remote and experiment flags with this summary.
        val experimentFlagSummary: ServerSideExperimentFlags =
            ServerSideExperimentFlags(experimentService, experimentBucketing)
        val featureFlagSummary: FeatureFlagRepository = FeatureFlagRepository(
            localFeatureFlagService,
            remoteConfigAwareFeatureFlagService,
            experimentFeatureFlagService,
            experimentFlagSummary,
        )
        val downloadTracklistGateway: DownloadTracklistGateway = DownloadTracklistGateway(downloadTracklistRepository)
        val highlightPreferences: NotificationOsPermissionPersistenceService = createHighlightPreferences(preferenceRepository)
        // The listener is registered with the Application inside the helper. That registration is
        // what connects it; the return value is not used here.
        createMemoryTrimListener(statsBroadcastService, playbackServiceHolder.playbackService, application)
        val remoteLogger = createSearchHistoryRepository(applicationContext)
        SearchHistorySyncer(idService, remoteLogger)
        val pamBaseUrl = AuthHelper.authorize(HttpClientBuilder(applicationContext).build())
        val pamStatsReporter: PamStatsReporter = PamStatsReporter(statsBroadcastService)
        val torlaRoConfig: TorlaRoRemoteConfig = remoteConfig.torlaRoConfig
        val idv5Config: RemoteIDv5Config = remoteConfig.idv5Config
        // Identity config combines two remote config sections taken from the snapshot passed in.
        val accountConfig: IdentityProvider = IdentityProvider(torlaRoConfig, idv5Config)
        PamModule(applicationContext, pamBaseUrl, authToolkit, pamStatsReporter, accountConfig)
        // The browse tree is taken from the search service provider and passed to the
        // ServiceContainer.
        val browseTree = searchServiceProvider.browseTree
        // Copies the variable into a non-nullable local. It holds a value because it was assigned
        // earlier in this method.
        val currentBroadcastDataService: BroadcastDataService = broadcastDataService!!
        val networkComponent = preBootServiceContainer.networkLoggerService
        // Arguments are positional, so their order must match the ServiceContainer constructor
        // exactly. Two SelectionPreference values sit side by side, curation then station picker,
        // and swapping them would still compile.
        val serviceContainer: ServiceContainer = ServiceContainer(
            statsBroadcastService,
            remoteConfigService,
            idService,
            soundsPlaybackService,
            playbackServiceHolder,
            moduleAvailabilityService,
            categoriesModuleSource,
            inCarIndexPageLoader,
            allStationsModuleListService,
            downloadsModuleProvider,
            onDemandPlayableRepository,
            displayableListService,
            containerRepository,
            allStationsLoader,
            localStationsRepository,
            containerModulesService,
            musicModuleRepository,
            podcastModulesRepository,
            imageUrlService,
            themeService,
            imageService,
            frequencyCapFactory,
            curationSelectionPreference,
            stationPickerSelectionPreference,
            playerItemPersistenceService,
            soundsMetadataService,
            metadataService,
            moduleSearch,
            accountStateService,
            deviceInformationService,
            appVersionInfo,
            alriRelUpdater,
            shareStatsPreferenceService,
            autoplayPreferencePersistenceService,
            cellularDownloadsEnabledPreferencePersistenceService,
            assetLoader,
            featureConfigService,
            downloadsFeatureFlagService,
            localFeatureFlagService,
            featureFlagSummary,
            downloadService,
            downloadQualityPreferencePersistenceService,
            downloadUnsatisfiedConditionsProvider,
            downloadInterruptionService,
            datePickerModelBuilder,
            scheduleModuleService,
            tracklistService,
            playbackPositionService,
            playbackPositionServiceContainer,
            sleepTimerService,
            shareContentFactory,
            playQueueListFetcher,
            playQueueService,
            playQueueInteractionCountingService,
            randomChance,
            ratingPromptPolicy,
            experimentOverrideRestorer,
            experimentService,
            experimentScopeService,
            playbackStatsTracker,
            menuItemStore,
            trackNowPlayingService,
            nowPlayingStateHolder,
            nowPlayingMetadataBuilder,
            browseTree,
            legacyPlayQueueLauncher,
            castManager,
            rmsSortingPreferenceService,
            downloadSortingOptionsProvider,
            inCarIndexPageCache,
            pushNotificationsService,
            debugSettings,
            pushNotificationsPreferencePersistenceService,
            darkModeSettings,
            recommendationsNotificationState,
            accessibleDateFormatter,
            remoteConfigAwareFeatureFlagService,
            experimentFeatureFlagService,
            forcedVariantPersistenceService,
            curationPlaylistRepository,
            playQueueInitialisationService,
            serviceUrlBuilder,
            rmsServiceContainer,
            playableDefinitionToPlayableMetadataAdapter,
            legacyDisplayableMetadataAdapter,
            highlightPreferences,
            playQueue,
            playQueueListenerRegistry,
            networkStateService,
            downloadTracklistGateway,
            currentBroadcastDataService,
            networkComponent,
        )
        // The application context and its resources go into AppDependencies together with the
        // remote config snapshot this graph was built from.
        return AppDependencies(serviceContainer, applicationContext, applicationContext.resources, remoteConfig)
    }

    /**
     * Public, because remote config refreshing is set up apart from createAppComponent. The
     * refresher receives the handler passed in.
     */
    fun createConfigurationService(
        remoteConfigService: RemoteConfigService,
        mainHandler: Handler,
    ): RemoteConfigRefresher = RemoteConfigRefresher(remoteConfigService, mainHandler)

    /**
     * Public, because createAppComponent needs a working RemoteConfigService before it runs. The
     * repository fetches through the wrapped client, and the cache is keyed by versionCode.
     */
    fun createRemoteConfigService(
        bbcHttpClient: RequestExecutor,
        localConfig: LocalConfig,
        versionCode: String,
    ): RemoteConfigService {
        val httpRequestSender: HttpRequestSender = bbcHttpClientWrapperFactory.create(bbcHttpClient)
        // Records elapsed time after the client is wrapped, so start-up timing shows the wrapping
        // step.
        timingLogger.log("Created wrapped HTTP client")
        return RemoteConfigService(
            repositoryFactory.createRemoteConfigRepository(localConfig, httpRequestSender),
            repositoryFactory.createRemoteConfigCache(versionCode),
        )
    }
}
