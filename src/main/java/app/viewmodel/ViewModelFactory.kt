/*
 * Builds the app's view models on request, along with the child view models and page lists that
 * those view models ask for. ViewModelProvider calls create with a class, and create hands the
 * request to the matching private builder. Each builder takes services from the ServiceContainer
 * and, where needed, formatters built over the Resources. Many builders pass the factory itself as
 * `this`, so the view model can later call back through the provider interfaces the factory
 * implements, such as dataSource, screen, store or createStatsScope, to get its children. Nothing
 * is cached here: every create call, builder call and property read makes a new object.
 */
package app.viewmodel

import android.content.res.Resources
import android.os.Handler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.container.ServiceContainer
import app.container4.AppKilledViewModel
import app.container4.CategoryIndexViewModel
import app.container4.ContainerViewModelProvider
import app.container4.ContainerPageViewModel
import app.container4.ContainerViewModel
import app.container4.ContainerItemViewModel
import app.container4.DownloadItemViewModel
import app.container4.DownloadsViewModel
import app.container4.FavouriteToggle
import app.container4.HomeViewModel
import app.container4.LicensesViewModel
import app.container4.ModuleListController
import app.container4.ModuleListContract
import app.container4.RmsModuleListViewModel
import app.container4.RmsModuleViewModel
import app.container4.ModuleContainerViewModel
import app.container4.ListenViewModel
import app.container4.GalriDorHomeViewModel
import app.container4.GalriDorModuleListViewModel
import app.container4.NotificationsStatsViewModel
import app.container4.PlaybackErrorViewModel
import app.container4.PlaybackViewModel
import app.container4.PlayerViewModel
import app.container4.FullPlayerViewModel
import app.container4.ScheduleItemViewModel
import app.container4.ScheduleItemViewModelOwner
import app.container4.StationModuleItem
import app.container4.StationScheduleViewModel
import app.container4.ScheduleModuleViewModel
import app.container4.SearchViewModel
import app.container4.SignInViewModel
import app.container4.SortingViewModel
import app.container4.VoiceSearchViewModel
import app.darkmode.DarkModeViewModel
import app.debugmenu.DebugMenuViewModel
import displayitem.DisplayItemAdapter
import app.displayitem.DisplayItemViewModel
import app.displayitem.DisplayItemViewModelFactory
import app.download4.DownloadInterruptionViewModel
import app.downloads.settings.DownloadSettingsViewModel
import app.editablelist.EditableListViewModel
import app.flags.ui.FlagViewModel
import app.flags.ui.FlagsViewModel
import app.highlight.HighlightGate
import app.highlight.HighlightViewModel
import app.impressions.ImpressionsViewModel
import app.featureflags.createModuleFlagResolver
import app.impressiontracker.ImpressionsViewTrackerFactory
import app.logs.LogViewModel
import metadata2.DisplayableMetadataMapper
import app.modules2.ModuleListViewModel
import app.modules2.ModuleListViewModelFactory
import app.modules4.UnavailableModuleSource
import app.download.PlayableMetadataMapper
import app.download.DownloadStatsMapper
import app.notification.permission.NotificationPermissionViewModel
import app.notifications.recommendations.ResourceStrings
import app.notifications.settings.NotificationsSettingsComponent
import notifications.NotificationsSettingsViewModel
import app.notifications2.NotificationsSettingsController
import app.notifications2.NotificationsSettingsStateObservable
import app.nowplaying3.ContainerMetadataMapper
import app.nowplaying3.ScheduleMetadataMapper
import playback.speed.options.PlaybackSpeedLabelFormatter
import playback.speed.options.VariableSpeedPlaybackOptionsViewModel
import app.playqueue.close.CloseViewModel
import app.playqueue.presenter.AutoplayViewModel
import app.playqueue.presenter.PlayQueueTitleViewModel
import app.playqueue3.PlayQueueViewModel
import app.playqueue4.PlayQueueItemFactory
import app.podcasts.PodcastsModuleListViewModel
import app.podcasts.PodcastsModuleListViewModelFactory
import pushsettings.PushNotificationsViewModel
import ratings.RatingsPromptViewModel
import app.settings.SettingsViewModel
import app.sleeptimer.SleepTimerLabelFormatter
import app.sleeptimer.SleepTimerViewModel
import app.ui.util.Debouncer
import app.ui.util.DurationFormatter
import browser.BrowserIntentBuilder
import browser.BrowserLaunchViewModel
import app.ui.util.TokenHandler
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

/**
 * The factory's only state is the container and Resources given to its constructor, so building a
 * view model never changes the factory. The same object can be handed to any number of view models
 * as each of the provider interfaces listed here.
 */
class ViewModelFactory(private val serviceContainer: ServiceContainer, private val resources: Resources) :
    ViewModelProvider.Factory,
    ContainerViewModelProvider,
    DataSourceProvider,
    ModuleViewModelProvider,
    ScreenProvider,
    ScheduleItemViewModelOwner,
    NavigationProvider,
    ModuleListViewModelFactory,
    ConfigProvider,
    DisplayItemViewModelFactory,
    TrackerProvider,
    SettingsProvider,
    StoreProvider,
    PresenterProvider,
    LoggerProvider,
    PodcastsModuleListViewModelFactory {

    /**
     * The cast at the end is unchecked because Kotlin cannot tie the chosen branch to T. Each
     * branch returns an instance of the class it matched, so the cast holds for every key listed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Classes are matched by equality, not by subtype. A subclass or an unlisted class falls
        // through to else and gets an IllegalArgumentException with no message. For example,
        // HomeViewModel::class.java hits its branch and returns a fresh HomeViewModel on every
        // call. A new view model needs both a branch here and a builder.
        return when (modelClass) {
            AppKilledViewModel::class.java -> createAppKilledViewModel()
            SignInViewModel::class.java -> createSignInViewModel()
            ListenViewModel::class.java -> createListenViewModel()
            CategoryIndexViewModel::class.java -> createCategoryIndexViewModel()
            // Uses the same builder as the dataSource property, so both routes wire
            // PlaybackViewModel identically.
            PlaybackViewModel::class.java -> createPlaybackViewModel()
            FullPlayerViewModel::class.java -> createFullPlayerViewModel()
            DebugMenuViewModel::class.java -> createDebugMenuViewModel()
            SettingsViewModel::class.java -> createSettingsViewModel()
            HomeViewModel::class.java -> createHomeViewModel()
            PlayerViewModel::class.java -> createPlayerViewModel()
            PlaybackErrorViewModel::class.java -> createPlaybackErrorViewModel()
            ContainerPageViewModel::class.java -> createContainerPageViewModel()
            SearchViewModel::class.java -> createSearchViewModel()
            // Uses the same builder as the containerViewModel property.
            ContainerItemViewModel::class.java -> createContainerItemViewModel()
            GalriDorHomeViewModel::class.java -> createGalriDorHomeViewModel()
            LicensesViewModel::class.java -> createLicensesViewModel()
            DownloadSettingsViewModel::class.java -> createDownloadSettingsViewModel()
            DownloadsViewModel::class.java -> createDownloadsViewModel()
            ModuleContainerViewModel::class.java -> createModuleContainerViewModel()
            ScheduleModuleViewModel::class.java -> createScheduleModuleViewModel()
            // Uses the same builder as the logger property.
            StationScheduleViewModel::class.java -> createStationScheduleViewModel()
            PlayQueueViewModel::class.java -> createPlayQueueViewModel()
            PlayQueueTitleViewModel::class.java -> createPlayQueueTitleViewModel()
            AutoplayViewModel::class.java -> createAutoplayViewModel()
            CloseViewModel::class.java -> createCloseViewModel()
            RatingsPromptViewModel::class.java -> createRatingsPromptViewModel()
            VoiceSearchViewModel::class.java -> createVoiceSearchViewModel()
            SortingViewModel::class.java -> createSortingViewModel()
            EditableListViewModel::class.java -> createEditableListViewModel()
            DarkModeViewModel::class.java -> createDarkModeViewModel()
            PushNotificationsViewModel::class.java -> createPushNotificationsViewModel()
            // HighlightGate and HighlightViewModel are both built with
            // highlightPersistenceService.
            HighlightGate::class.java -> createHighlightGate()
            HighlightViewModel::class.java -> createHighlightViewModel()
            NotificationsStatsViewModel::class.java -> createNotificationsStatsViewModel()
            // This ModuleListViewModel is the imported app.modules2 class, not the app.container4
            // class that the page-list properties below name in full.
            ModuleListViewModel::class.java -> createModuleListViewModel()
            DownloadInterruptionViewModel::class.java -> createDownloadInterruptionViewModel()
            ImpressionsViewModel::class.java -> createImpressionsViewModel()
            PodcastsModuleListViewModel::class.java -> createPodcastsModuleListViewModel()
            BrowserLaunchViewModel::class.java -> createBrowserLaunchViewModel()
            FlagsViewModel::class.java -> createFlagsViewModel()
            FlagViewModel::class.java -> createFlagViewModel()
            VariableSpeedPlaybackOptionsViewModel::class.java -> createVariableSpeedPlaybackOptionsViewModel()
            SleepTimerViewModel::class.java -> createSleepTimerViewModel()
            NotificationPermissionViewModel::class.java -> createNotificationPermissionViewModel()
            NotificationsSettingsViewModel::class.java -> createNotificationsSettingsViewModel()
            LogViewModel::class.java -> createLogViewModel()
            else -> throw IllegalArgumentException()
        } as T
    }

    /**
     * FlagsViewModel and FlagViewModel are both built from flagsService alone.
     */
    private fun createFlagsViewModel(): FlagsViewModel {
        return FlagsViewModel(serviceContainer.flagsService)
    }

    /**
     * The gate gets remote config together with the highlight persistence service that
     * HighlightViewModel also receives.
     */
    private fun createHighlightGate(): HighlightGate {
        return HighlightGate(serviceContainer.remoteConfigService, serviceContainer.highlightPersistenceService)
    }

    private fun createHighlightViewModel(): HighlightViewModel {
        return HighlightViewModel(
            serviceContainer.highlightPersistenceService,
            serviceContainer.darkModeService,
            serviceContainer.imageService,
            serviceContainer.statsBroadcastService
        )
    }

    /**
     * The lambda reads impressions.enabled from remote config each time it is invoked, not once at
     * construction. A config change is therefore seen by an existing view model. Each view model
     * gets its own ImpressionsViewTrackerFactory.
     */
    private fun createImpressionsViewModel(): ImpressionsViewModel {
        return ImpressionsViewModel(
            ImpressionsViewTrackerFactory(),
            serviceContainer.statsBroadcastService,
            { serviceContainer.remoteConfigService.config.impressions.enabled }
        )
    }

    /**
     * Reached only through the session property, which passes a new ContainerMetadataMapper on
     * every read. The steps run in order: the metadata mapper, then the selection factory, then
     * the view model.
     */
    private fun createContainerViewModel(containerDefinitionToContainerMetadataAdapter: ContainerMetadataMapper): RmsModuleViewModel {
        // playableDefinitionToPlayableMetadataAdapter is passed twice: directly, and inside
        // ScheduleMetadataMapper, which also reads remote config. DisplayItemAdapter is passed as
        // an object, not constructed.
        val metadataMapper = DisplayableMetadataMapper(
            DisplayItemAdapter,
            serviceContainer.playableDefinitionToPlayableMetadataAdapter,
            ScheduleMetadataMapper(
                serviceContainer.playableDefinitionToPlayableMetadataAdapter,
                serviceContainer.remoteConfigService
            ),
            containerDefinitionToContainerMetadataAdapter
        )
        // Built from the same two selection persistence services as the factory in the repository
        // getter.
        val selectionControllerFactory = SelectionControllerFactory(
            serviceContainer.curationSelectionPersistenceService,
            serviceContainer.stationPickerSelectionPersistenceService
        )
        // The four `this` arguments fill four provider parameters of RmsModuleViewModel with this
        // factory. Both metadataMapper and legacyDisplayableMetadataAdapter are passed, and the
        // pagination service comes from the nested rmsServiceContainer.
        return RmsModuleViewModel(
            this,
            this,
            this,
            this,
            serviceContainer.displayableListService,
            serviceContainer.statsBroadcastService,
            serviceContainer.viewFreshnessMonitorFactory,
            selectionControllerFactory,
            serviceContainer.themeService,
            serviceContainer.soundsPlayQueueInitialisationService,
            serviceContainer.remoteConfigService,
            metadataMapper,
            serviceContainer.experimentScopeService,
            serviceContainer.rmsServiceContainer.rmsPaginationService,
            serviceContainer.legacyDisplayableMetadataAdapter
        )
    }

    /**
     * `this` goes in as the provider the list uses for its children. The download service and
     * experiment scope sit next to the stats service.
     */
    private fun createModuleListViewModel() = ModuleListViewModel(
        this,
        serviceContainer.statsBroadcastService,
        serviceContainer.experimentScopeService,
        serviceContainer.downloadService
    )

    /**
     * The log screen depends only on the network logger service.
     */
    private fun createLogViewModel() = LogViewModel(serviceContainer.networkLoggerService)

    /**
     * Combines remote config and the stored OS notification permission state with device info and
     * stats.
     */
    private fun createNotificationPermissionViewModel() = NotificationPermissionViewModel(
        serviceContainer.remoteConfigService,
        serviceContainer.notificationOSPermissionPersistenceService,
        serviceContainer.deviceInfoService,
        serviceContainer.statsBroadcastService
    )

    /**
     * The order is fixed by dependencies: the observable first, then the controller that needs it,
     * then the component that needs the controller. The same observable instance goes to both the
     * controller and the view model. Making a separate one for either would disconnect them.
     */
    private fun createNotificationsSettingsViewModel(): NotificationsSettingsViewModel {
        val stateObservable = NotificationsSettingsStateObservable()
        val controller = NotificationsSettingsController(stateObservable)
        val component = NotificationsSettingsComponent(
                serviceContainer.statsBroadcastService,
                serviceContainer.notificationSettingsService,
                serviceContainer.pushNotificationsSettingsPersistenceService,
                controller
        )
        // ResourceStrings is built over the factory's Resources. The component carries the
        // settings and persistence services, so the view model receives them only through it.
        return NotificationsSettingsViewModel(
            ResourceStrings(resources),
            stateObservable,
            component
        )
    }

    /**
     * Wired the same way as createModuleListViewModel, with the podcasts list type instead.
     */
    private fun createPodcastsModuleListViewModel() = PodcastsModuleListViewModel(
        this,
        serviceContainer.statsBroadcastService,
        serviceContainer.experimentScopeService,
        serviceContainer.downloadService
    )

    /**
     * Each SleepTimerViewModel gets a new SleepTimerLabelFormatter over the factory's Resources.
     */
    private fun createSleepTimerViewModel() = SleepTimerViewModel(serviceContainer.sleepTimerService, SleepTimerLabelFormatter(resources))

    /**
     * Each view model gets a new PlaybackSpeedLabelFormatter over the factory's Resources, along
     * with the play queue and metadata services.
     */
    private fun createVariableSpeedPlaybackOptionsViewModel() = VariableSpeedPlaybackOptionsViewModel(
        serviceContainer.soundsPlayQueueService,
        serviceContainer.soundsMetadataService,
        serviceContainer.statsBroadcastService,
        PlaybackSpeedLabelFormatter(resources)
    )

    /**
     * Receives Resources directly rather than through a formatter.
     */
    private fun createPlayQueueTitleViewModel() = PlayQueueTitleViewModel(serviceContainer.soundsPlayQueueService, resources)

    private fun createDarkModeViewModel() = DarkModeViewModel(
        serviceContainer.darkModeService,
        serviceContainer.deviceInfoService,
        serviceContainer.statsBroadcastService
    )

    /**
     * The debug menu gets playback, remote config and the sign-in ID service.
     */
    private fun createDebugMenuViewModel() = DebugMenuViewModel(
        serviceContainer.soundsPlaybackService,
        serviceContainer.remoteConfigService,
        serviceContainer.bbcIdService
    )

    /**
     * Reads the cellular-download and download-quality preference services.
     */
    private fun createDownloadSettingsViewModel() = DownloadSettingsViewModel(
        serviceContainer.cellularDownloadsEnabledPreferencePersistenceService,
        serviceContainer.downloadQualityPreferencePersistenceService,
        serviceContainer.deviceInfoService
    )

    /**
     * Needs only device info.
     */
    private fun createEditableListViewModel() = EditableListViewModel(serviceContainer.deviceInfoService)

    /**
     * Depends only on the playback service.
     */
    private fun createPlaybackErrorViewModel() = PlaybackErrorViewModel(serviceContainer.soundsPlaybackService)

    // Journey state with only the page set; the remaining fields use their defaults.
    private fun createJourneyState(pageType: PageType) = JourneyCurrentState(
        Page(
            pageType
        )
    )

    /**
     * Licenses come from licensesService, with stats beside it.
     */
    private fun createLicensesViewModel() = LicensesViewModel(
        serviceContainer.licensesService,
        serviceContainer.statsBroadcastService
    )

    /**
     * `this` is the first argument, giving the listen screen access to the provider interfaces.
     */
    private fun createListenViewModel() = ListenViewModel(
        this,
        serviceContainer.downloadService,
        serviceContainer.experimentScopeService,
        serviceContainer.statsBroadcastService,
        serviceContainer.remoteConfigService,
        serviceContainer.deviceInfoService
    )

    /**
     * `this` is the third argument here, between the stats service and the play queue
     * initialisation service.
     */
    private fun createDownloadsViewModel() = DownloadsViewModel(
        serviceContainer.downloadService,
        serviceContainer.statsBroadcastService,
        this,
        serviceContainer.soundsPlayQueueInitialisationService,
        serviceContainer.downloadsSortOptionsService
    )

    /**
     * Takes the factory as its provider, plus device info.
     */
    private fun createModuleContainerViewModel() = ModuleContainerViewModel(this, serviceContainer.deviceInfoService)

    /**
     * Takes the same three arguments in the same order as the CategoryIndexViewModel builder.
     */
    private fun createGalriDorHomeViewModel() = GalriDorHomeViewModel(
        this,
        serviceContainer.downloadService,
        serviceContainer.statsBroadcastService
    )

    /**
     * Shares the playback, position, metadata, stats, PAC state, now-playing track and play queue
     * services with FullPlayerViewModel, but takes them in a different order.
     */
    private fun createPlayerViewModel() = PlayerViewModel(
        serviceContainer.soundsPlaybackService,
        serviceContainer.playbackPositionService,
        serviceContainer.soundsMetadataService,
        serviceContainer.statsBroadcastService,
        serviceContainer.pacStateService,
        serviceContainer.trackNowPlayingService,
        serviceContainer.soundsPlayQueueService
    )

    /**
     * PlayQueueItemFactory receives this factory, so play queue items are built through its
     * provider interfaces. Resources is passed first.
     */
    private fun createPlayQueueViewModel() = PlayQueueViewModel(
        resources,
        serviceContainer.soundsPlayQueueService,
        PlayQueueItemFactory(this),
        serviceContainer.playQueueInteractionCountingService,
        serviceContainer.statsBroadcastService
    )

    /**
     * Only the stats service is needed.
     */
    private fun createCloseViewModel() = CloseViewModel(serviceContainer.statsBroadcastService)

    /**
     * Built from the push settings store, stats and notification settings services.
     */
    private fun createPushNotificationsViewModel() = PushNotificationsViewModel(
        serviceContainer.pushNotificationsSettingsPersistenceService,
        serviceContainer.statsBroadcastService,
        serviceContainer.notificationSettingsService
    )

    /**
     * randomNumberService is passed alongside the ratings prompt service and remote config.
     */
    private fun createRatingsPromptViewModel() = RatingsPromptViewModel(
        serviceContainer.remoteConfigService,
        serviceContainer.deviceInfoService,
        serviceContainer.ratingsPromptService,
        serviceContainer.randomNumberService,
        serviceContainer.soundsPlaybackService,
        serviceContainer.statsBroadcastService
    )

    /**
     * `this` fills two provider parameters before the stats service.
     */
    private fun createScheduleModuleViewModel() = ScheduleModuleViewModel(
        this,
        this,
        serviceContainer.statsBroadcastService
    )

    /**
     * Handler() with no arguments binds to the Looper of the calling thread and throws if that
     * thread has none. This builder must therefore run on a Looper thread. The number 400 is
     * Debouncer's second argument.
     */
    private fun createSearchViewModel() = SearchViewModel(
        serviceContainer.statsBroadcastService,
        serviceContainer.searchService,
        serviceContainer.bbcIdService,
        this,
        Debouncer(TokenHandler(Handler()), 400),
        serviceContainer.experimentScopeService,
        serviceContainer.searchHistoryFeatureEnabledService
    )

    /**
     * The settings screen gets the autoplay preference service that AutoplayViewModel also uses,
     * plus the local feature flag service.
     */
    private fun createSettingsViewModel() = SettingsViewModel(
        serviceContainer.bbcIdService,
        serviceContainer.versionService,
        serviceContainer.statsBroadcastService,
        serviceContainer.remoteConfigService,
        serviceContainer.shareStatsPreferenceService,
        serviceContainer.autoplayPreferencePersistenceService,
        serviceContainer.downloadService,
        serviceContainer.localFeatureFlagService
    )

    /**
     * Takes the stats service and the sign-in ID service, in that order.
     */
    private fun createSignInViewModel() = SignInViewModel(serviceContainer.statsBroadcastService, serviceContainer.bbcIdService)

    /**
     * Shares rmsSortingPreferenceService with ContainerPageViewModel and
     * downloadsSortOptionsService with DownloadsViewModel.
     */
    private fun createSortingViewModel() = SortingViewModel(serviceContainer.rmsSortingPreferenceService, serviceContainer.downloadsSortOptionsService)

    /**
     * Takes nine services and no `this`, so the home screen builds no children through this
     * factory.
     */
    private fun createHomeViewModel() = HomeViewModel(
        serviceContainer.soundsMetadataService,
        serviceContainer.experimentScopeService,
        serviceContainer.statsBroadcastService,
        serviceContainer.soundsPlaybackService,
        serviceContainer.soundsPlayQueueService,
        serviceContainer.experimentFeatureFlagService,
        serviceContainer.bbcIdService,
        serviceContainer.downloadService,
        serviceContainer.deviceInfoService
    )

    /**
     * The autoplay preference service also reaches SettingsViewModel.
     */
    private fun createAutoplayViewModel() = AutoplayViewModel(
        serviceContainer.statsBroadcastService,
        serviceContainer.autoplayPreferencePersistenceService
    )

    /**
     * Built from voiceSearchResolver alone.
     */
    private fun createVoiceSearchViewModel() = VoiceSearchViewModel(
        serviceContainer.voiceSearchResolver
    )

    /**
     * Takes stats, remote config and device info.
     */
    private fun createAppKilledViewModel() = AppKilledViewModel(
        serviceContainer.statsBroadcastService,
        serviceContainer.remoteConfigService,
        serviceContainer.deviceInfoService
    )
    /**
     * Has the same argument shape as GalriDorHomeViewModel: the factory, then downloads, then
     * stats.
     */
    private fun createCategoryIndexViewModel() = CategoryIndexViewModel(
        this,
        serviceContainer.downloadService,
        serviceContainer.statsBroadcastService
    )

    /**
     * The only builder here that passes rmsSortingPreferenceService and moduleListStateService together
     * with `this`.
     */
    private fun createContainerPageViewModel() = ContainerPageViewModel(
        this,
        serviceContainer.imageService,
        serviceContainer.containerPageService,
        serviceContainer.statsBroadcastService,
        serviceContainer.alriRelDataService,
        serviceContainer.shareService,
        serviceContainer.themeService,
        serviceContainer.downloadService,
        serviceContainer.rmsSortingPreferenceService,
        serviceContainer.moduleListStateService,
        serviceContainer.experimentScopeService,
        serviceContainer.soundsPlaybackService,
        serviceContainer.soundsPlayQueueService
    )

    /**
     * Combines notification settings with both the OS permission store and the push settings
     * store.
     */
    private fun createNotificationsStatsViewModel() = NotificationsStatsViewModel(
        serviceContainer.statsBroadcastService,
        serviceContainer.notificationSettingsService,
        serviceContainer.darkModeService,
        serviceContainer.deviceInfoService,
        serviceContainer.notificationOSPermissionPersistenceService,
        serviceContainer.pushNotificationsSettingsPersistenceService
    )

    /**
     * A new BrowserIntentBuilder is made for each view model.
     */
    private fun createBrowserLaunchViewModel() = BrowserLaunchViewModel(
        serviceContainer.browserLauncherService,
        BrowserIntentBuilder()
    )

    /**
     * Like the search builder, this creates a Handler() bound to the calling thread's Looper, here
     * wrapped in Debouncer.DebouncerFactory.
     */
    private fun createDownloadInterruptionViewModel() = DownloadInterruptionViewModel(serviceContainer.downloadInterruptionService, Debouncer.DebouncerFactory(Handler()))

    /**
     * Uses the same single dependency as FlagsViewModel.
     */
    private fun createFlagViewModel() = FlagViewModel(serviceContainer.flagsService)

    /**
     * This method is public but overrides no interface and has no branch in create, so it is
     * reached only by direct calls. Each call returns a new toggle.
     */
    fun createFavouriteToggle(): FavouriteToggle = FavouriteToggle(
        serviceContainer.alriRelDataService,
        serviceContainer.statsBroadcastService
    )

    /**
     * Public override that the module view models reach through DataSourceProvider.
     * create() uses the same builder for PlaybackViewModel, so both paths produce identically
     * wired instances.
     */
    override val dataSource: PlaybackViewModel get() = createPlaybackViewModel()

    /**
     * The same builder serves both create and dataSource. Resources is passed last.
     */
    private fun createPlaybackViewModel(): PlaybackViewModel = PlaybackViewModel(
        serviceContainer.imageService,
        serviceContainer.soundsMetadataService,
        serviceContainer.soundsPlaybackService,
        serviceContainer.playbackPositionService,
        resources
    )

    /**
     * DurationFormatter is passed as the object itself, not a new instance, so every player view
     * model shares it.
     */
    private fun createFullPlayerViewModel() = FullPlayerViewModel(
        serviceContainer.soundsPlaybackService,
        serviceContainer.playbackPositionService,
        serviceContainer.pacStateService,
        serviceContainer.soundsMetadataService,
        serviceContainer.statsBroadcastService,
        serviceContainer.imageService,
        serviceContainer.sleepTimerService,
        DurationFormatter,
        serviceContainer.soundsPlayQueueService,
        serviceContainer.trackNowPlayingService,
        serviceContainer.castSessionService,
        serviceContainer.shareService,
        serviceContainer.experimentScopeService,
        serviceContainer.soundsPlayQueueInitialisationService
    )

    /**
     * A computed getter: every read builds a new ContainerItemViewModel, so callers that read it
     * twice get two separate instances.
     */
    override val containerViewModel: ContainerItemViewModel get() = createContainerItemViewModel()

    /**
     * Built from the image, play queue and playback services.
     */
    private fun createContainerItemViewModel(): ContainerItemViewModel =
        ContainerItemViewModel(serviceContainer.imageService, serviceContainer.soundsPlayQueueService, serviceContainer.soundsPlaybackService)

    /**
     * Every read builds a new StationScheduleViewModel through the same builder that create uses.
     */
    override val logger: StationScheduleViewModel get() = createStationScheduleViewModel()

    /**
     * `this` is passed last, after the all-stations module list service and the theme service.
     */
    private fun createStationScheduleViewModel(): StationScheduleViewModel = StationScheduleViewModel(
        serviceContainer.datePickerService,
        serviceContainer.imageService,
        serviceContainer.statsBroadcastService,
        serviceContainer.allStationsModuleListService,
        serviceContainer.themeService,
        this
    )

    /**
     * Every read builds a new RmsModuleViewModel with its own new ContainerMetadataMapper, so no
     * two instances share a mapper.
     */
    override val session: RmsModuleViewModel get() = createContainerViewModel(ContainerMetadataMapper())

    /**
     * Builds its own SelectionControllerFactory from the same two services as createContainerViewModel;
     * the two must be changed together if the factory's inputs change. Unlike that path, it uses
     * legacyDisplayableMetadataAdapter and no DisplayableMetadataMapper.
     */
    override val repository: ContainerViewModel get() {
        val selectionControllerFactory = SelectionControllerFactory(
            serviceContainer.curationSelectionPersistenceService,
            serviceContainer.stationPickerSelectionPersistenceService
        )
        // As in createContainerViewModel, `this` fills the first four parameters. Here pagination
        // comes before stats and experiment scope comes last.
        return ContainerViewModel(
            this,
            this,
            this,
            this,
            serviceContainer.rmsServiceContainer.rmsPaginationService,
            serviceContainer.statsBroadcastService,
            selectionControllerFactory,
            serviceContainer.themeService,
            serviceContainer.soundsPlayQueueInitialisationService,
            serviceContainer.remoteConfigService,
            serviceContainer.legacyDisplayableMetadataAdapter,
            serviceContainer.experimentScopeService
        )
    }

    /**
     * A getter, so each read builds a new schedules page list.
     */
    override val screen: ModuleListController get() {
        // The Pair is destructured only to name the page name ("schedules") and its
        // PageType.SCHEDULES.
        val (pageName, type) = Pair("schedules", PageType.SCHEDULES)
        // Written with its full name because the imported ModuleListViewModel is the app.modules2
        // class. The arguments are the page name, a journey state holding only the page type, this
        // factory, the page's module list service, and the freshness monitor factory.
        return app.container4.ModuleListViewModel(
            pageName,
            createJourneyState(type),
            this,
            serviceContainer.scheduleModuleListService,
            serviceContainer.viewFreshnessMonitorFactory
        )
    }

    /**
     * Each read builds a new item labelled "schedule" with the image, stats and playable metadata
     * adapter services.
     */
    override val navigation: StationModuleItem get() = StationModuleItem(
        "schedule",
        serviceContainer.imageService,
        serviceContainer.statsBroadcastService,
        serviceContainer.playableDefinitionToPlayableMetadataAdapter
    )

    /**
     * Each read builds a new schedule item with the date formatter service and Resources.
     */
    override val scheduleItemViewModel: ScheduleItemViewModel get() = ScheduleItemViewModel(
        serviceContainer.imageService,
        serviceContainer.playbackPositionService,
        serviceContainer.scheduleDateFormatterService,
        serviceContainer.soundsMetadataService,
        serviceContainer.soundsPlaybackService,
        resources
    )

    /**
     * galriDorModuleListService is given both to the outer view model and to the inner container list.
     * Replacing it in only one place would split them across different services.
     */
    override val config: GalriDorModuleListViewModel get() = GalriDorModuleListViewModel(
        serviceContainer.galriDorModuleListService,
        RmsModuleListViewModel(
            "my-sounds",
            createJourneyState(PageType.MY_SOUNDS),
            this,
            serviceContainer.galriDorModuleListService,
            serviceContainer.viewFreshnessMonitorFactory
        )
    )

    /**
     * Podcasts page list: name "podcast" with PageType.PODCASTS. Each call builds a new instance.
     */
    override fun createStatsScope(): ModuleListController = app.container4.ModuleListViewModel(
        "podcast",
        createJourneyState(PageType.PODCASTS),
        this,
        serviceContainer.podcastsModuleListService,
        serviceContainer.viewFreshnessMonitorFactory
    )

    /**
     * Unlike the other page lists, this one gets a new UnavailableModuleSource in place of a
     * module list service. It uses the name "container" with PageType.CONTAINER.
     */
    override val tracker: ModuleListContract get() = RmsModuleListViewModel(
        "container",
        createJourneyState(PageType.CONTAINER),
        this,
        UnavailableModuleSource(),
        serviceContainer.viewFreshnessMonitorFactory
    )

    /**
     * Category index page list: name "categories" with PageType.CATEGORY_INDEX, backed by
     * categoryIndexPageModuleListService.
     */
    override val settings: ModuleListController get() = app.container4.ModuleListViewModel(
        "categories",
        createJourneyState(PageType.CATEGORY_INDEX),
        this,
        serviceContainer.categoryIndexPageModuleListService,
        serviceContainer.viewFreshnessMonitorFactory
    )

    /**
     * Music page list: name "music" with PageType.MUSIC, backed by musicModuleListService.
     */
    override fun createStatsReporter(): ModuleListController = app.container4.ModuleListViewModel(
        "music",
        createJourneyState(PageType.MUSIC),
        this,
        serviceContainer.musicModuleListService,
        serviceContainer.viewFreshnessMonitorFactory
    )

    /**
     * Each read builds a new DownloadItemViewModel with its own new PlayableMetadataMapper and
     * DownloadStatsMapper. Resources goes in just before device info.
     */
    override val store: DownloadItemViewModel get() = DownloadItemViewModel(
        serviceContainer.downloadService,
        PlayableMetadataMapper(),
        serviceContainer.imageService,
        serviceContainer.soundsMetadataService,
        serviceContainer.soundsPlaybackService,
        serviceContainer.statsBroadcastService,
        DownloadStatsMapper(),
        serviceContainer.playbackPositionService,
        serviceContainer.legacyImageUrlService,
        resources,
        serviceContainer.deviceInfoService
    )

    /**
     * The only page list given a module flag resolver, built from experimentFeatureFlagService. The
     * other page lists are built without one.
     */
    override val presenter: ModuleListController get() = app.container4.ModuleListViewModel(
        "listen",
        createJourneyState(PageType.LISTEN),
        this,
        serviceContainer.listenModuleListService,
        serviceContainer.viewFreshnessMonitorFactory,
        createModuleFlagResolver(serviceContainer.experimentFeatureFlagService)
    )

    /**
     * Each call builds a display item view model over the image service alone.
     */
    override fun createDisplayItemViewModel(): DisplayItemViewModel = DisplayItemViewModel(serviceContainer.imageService)
}
