/*
 * Gathers the app's services into one immutable holder, so they can be handed around as a single
 * value instead of one by one. The class does no work itself. It only stores the references passed
 * to its constructor, and callers reach a service by reading the matching property. Every property
 * is a val of a data class, so the generated equals, hashCode, toString and copy all take in every
 * service. Use copy to swap in a different instance of one service while keeping the rest.
 * Property names often differ from their types, so check the declared type to see which
 * implementation a caller receives.
 */
package app.container

import app.ads.FrequencyCapFactory
import app.availability.MetadataHolder
import app.availability.PlaybackServiceHolder
import app.broadcast3.BroadcastDataService
import app.curation.CurationPlaylistRepository
import app.darkmode.DarkModeService
import app.datepicker.AccessibleDateFormatter
import app.datepicker.DatePickerModelBuilder
import app.deeplink.ServiceUrlBuilder
import app.device.DeviceInfo
import app.device.NetworkConnectivity
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.download.DownloadSortingOptionsProvider
import app.download4.DownloadConditions
import app.download4.DownloadInterruptionService
import app.experiment.FeatureFlagRepository
import app.alrirel.AlriRelUpdater
import app.featureflags.DownloadsFeatureFlagService
import app.featureflags.ExperimentFeatureFlagService
import app.featureflags.FeatureFlagManager
import app.featureflags.LocalFeatureFlagService
import app.highlight.HighlightPreferences
import app.identity.AuthFacade
import app.image3.ImageLoader
import app.image3.ImageUrlBuilder
import app.imageurl.ImageUrlTemplateResolver
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.legacy.playqueue.LegacyPlayQueueState
import app.legacymetadata.mappers.LegacyDisplayableMetadataMapper
import app.modules2.MusicModuleRepository
import app.modules3.ContainerModulesLoader
import app.modules4.CategoriesModuleSource
import app.modules4.ContainerModulesService
import app.modules4.PersonalisedModuleSource
import app.network.RequestManager
import app.nowplaying2.ObservableFlag
import app.nowplaying2.PersistentPlaybackStore
import app.nowplaying2.SleepTimerController
import app.nowplaying2.TrackNowPlayingController
import app.nowplaying3.NowPlayingMetadataBuilder
import app.nowplaying3.PlayableDefinitionMapper
import app.notification.permission.NotificationOsPermissionPersistenceService
import app.notifications.recommendations.RecommendationsNotificationState
import app.notifications.storage.AppVersionInfo
import app.notifications.storage.AutoplayPreferences
import app.notifications.storage.CellularDownloadsPreferences
import app.notifications.storage.DownloadQualityPreferences
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.SelectionPreference
import app.notifications.storage.ShareStatsPreferences
import app.playables.AllStationsPlayableFinder
import app.playables.OnDemandPlayableRepository
import app.playback4.PlaybackPositionServiceHolder
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playqueue10.PlayQueueListFetcher
import app.playqueue7.StatsDispatcher
import app.playqueue9.PlayQueueInitialisationService
import app.playqueue9.PlayQueueService
import app.podcasts.PodcastModulesRepository
import app.position.PlaybackPositionRepository
import app.push.PushStatsCoordinator
import app.ratings.RatingPromptPolicy
import app.rms.RmsServices
import app.browse.menu.MenuItemStore
import app.schedule.ScheduleModuleListService
import app.searchhistory.SearchHistoryGate
import app.sorting.SortPreferenceRepository
import app.stations.AllStationsLoader
import app.share3.ShareContentFactory
import app.theme3.CellThemeResolver
import app.tracklist.TrackListSource
import app.viewmodel.cache.ViewModelCache
import app.chance.RandomChance
import com.quarator.sounds.cast.CastManager
import incar.InCarIndexPageLoader
import incar.ModuleListLoader
import license.LicenseListProvider
import media.search.SearchHandler
import modules.downloads.DownloadsModuleProvider
import playback.stats.PlaybackStatsTracker
import com.quarator.sounds.config.remote.RemoteConfigService
import search2.ModuleSearch
import app.stats2.InteractionCounter
import experiment.ExperimentService
import experiment.ExperimentOverrideRestorer
import experiment.ExperimentOverrideWriter
import experiment.ScopeRegistry

/**
 * The suppression silences the long-parameter-list check for this declaration only. Several
 * parameters share a type: the curation and station-picker selection services are both
 * SelectionPreference, and the RMS and downloaded tracklist services are both TrackListSource.
 * Swapping two of them in a positional call still compiles, so pass arguments by name.
 * mediaBrowserPlayQueueService is declared with its fully qualified type because the imported
 * PlayQueueService from app.playqueue9 is a different type, used for playQueueService. None of the
 * parameters has a default, so adding one breaks every existing constructor call until that call
 * supplies it.
 */
@Suppress("LongParameterList") // Contains a large number of services which is expected
data class ServiceContainer(
    val statsBroadcastService: StatsDispatcher,
    val remoteConfigService: RemoteConfigService,
    val bbcIdService: AuthFacade,
    val soundsPlaybackService: PlaybackController,
    val playbackServiceContainer: PlaybackServiceHolder,
    val listenModuleListService: PersonalisedModuleSource,
    val categoryIndexPageModuleListService: CategoriesModuleSource,
    val inCarIndexPageService: InCarIndexPageLoader,
    val allStationsModuleListService: AllStationsLoader,
    val galriDorModuleListService: DownloadsModuleProvider,
    val inCarModuleListService: ModuleListLoader,
    val displayableListService: DisplayableListLoader,
    val containerService: ContainerModulesLoader,
    val livePlayableService: AllStationsPlayableFinder,
    val onDemandPlayableService: OnDemandPlayableRepository,
    val containerPageService: ContainerModulesService,
    val musicModuleListService: MusicModuleRepository,
    val podcastsModuleListService: PodcastModulesRepository,
    val legacyImageUrlService: ImageUrlBuilder,
    val imageUrlTemplateService: ImageUrlTemplateResolver,
    val imageService: ImageLoader,
    val viewFreshnessMonitorFactory: FrequencyCapFactory,
    val curationSelectionPersistenceService: SelectionPreference,
    val stationPickerSelectionPersistenceService: SelectionPreference,
    val playerItemPersistenceService: PersistentPlaybackStore,
    val soundsMetadataService: MetadataChangeObserver,
    val metadataService: MetadataHolder,
    val searchService: ModuleSearch,
    val searchHistoryFeatureEnabledService: SearchHistoryGate,
    val deviceInfoService: DeviceInfo,
    val versionService: AppVersionInfo,
    val alriRelDataService: AlriRelUpdater,
    val shareStatsPreferenceService: ShareStatsPreferences,
    val autoplayPreferencePersistenceService: AutoplayPreferences,
    val cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences,
    val licensesService: LicenseListProvider,
    val themeService: CellThemeResolver,
    val downloadsFeatureFlagService: DownloadsFeatureFlagService,
    val localFeatureFlagService: LocalFeatureFlagService,
    val flagsService: FeatureFlagRepository,
    val downloadService: DownloadController,
    val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    val downloadUnsatisfiedConditionsProvider: DownloadConditions,
    val downloadInterruptionService: DownloadInterruptionService,
    val datePickerService: DatePickerModelBuilder,
    val scheduleModuleListService: ScheduleModuleListService,
    val rmsTracklistService: TrackListSource,
    val playbackPositionService: PlaybackPositionRepository,
    val playbackPositionServiceContainer: PlaybackPositionServiceHolder,
    val sleepTimerService: SleepTimerController,
    val shareService: ShareContentFactory,
    val playQueuePlayableListService: PlayQueueListFetcher,
    val soundsPlayQueueService: LegacyPlayQueueState,
    val playQueueInteractionCountingService: InteractionCounter,
    val randomNumberService: RandomChance,
    val ratingsPromptService: RatingPromptPolicy,
    val forcedVariantService: ExperimentOverrideRestorer,
    val experimentService: ExperimentService,
    val experimentScopeService: ScopeRegistry,
    val playEventTrackingService: PlaybackStatsTracker,
    val mediaBrowserMenuItemDataService: MenuItemStore,
    val trackNowPlayingService: TrackNowPlayingController,
    val pacStateService: ObservableFlag,
    val mediaSessionMetadataService: NowPlayingMetadataBuilder,
    val voiceSearchResolver: SearchHandler,
    val mediaBrowserPlayQueueService: app.automotive.browser.PlayQueueService,
    val castSessionService: CastManager,
    val rmsSortingPreferenceService: SortPreferenceRepository,
    val downloadsSortOptionsService: DownloadSortingOptionsProvider,
    val moduleListStateService: ViewModelCache,
    val pushNotificationsService: PushStatsCoordinator,
    val darkModeService: DarkModeService,
    val pushNotificationsSettingsPersistenceService: RecommendationsPushPreferences,
    val highlightPersistenceService: HighlightPreferences,
    val notificationSettingsService: RecommendationsNotificationState,
    val scheduleDateFormatterService: AccessibleDateFormatter,
    val remoteConfigAwareFeatureFlagService: FeatureFlagManager,
    val experimentFeatureFlagService: ExperimentFeatureFlagService,
    val forcedVariantPersistenceService: ExperimentOverrideWriter,
    val curationPlayablesService: CurationPlaylistRepository,
    val soundsPlayQueueInitialisationService: LegacyPlayQueueLauncher,
    val browserLauncherService: ServiceUrlBuilder,
    val rmsServiceContainer: RmsServices,
    val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
    val legacyDisplayableMetadataAdapter: LegacyDisplayableMetadataMapper,
    val notificationOSPermissionPersistenceService: NotificationOsPermissionPersistenceService,
    val playQueueService: PlayQueueService,
    val playQueueInitialisationService: PlayQueueInitialisationService,
    val networkStateService: NetworkConnectivity,
    val downloadedTracklistService: TrackListSource,
    val broadcastDataService: BroadcastDataService,
    val networkLoggerService: RequestManager,
)
