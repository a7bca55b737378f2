package com.quarator.sounds.ui.viewmodel.factory

import android.content.res.Resources
import android.os.Handler

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quarator.sounds.adapters.DisplayableAdapter
import com.quarator.sounds.debugandtest.DebugViewModel
import com.quarator.sounds.displayitem.DisplayItemDefaults
import com.quarator.sounds.displayitem.DisplayItemSource
import com.quarator.sounds.displayitem.DisplayItemViewModel
import com.quarator.sounds.displayitem.DisplayItemViewModelFactory
import com.quarator.sounds.downloads.DownloadSettings
import app.download.PlayableMetadataMapper
import com.quarator.sounds.downloads.status.DownloadInterruptionViewModel
import com.quarator.sounds.featureflag.FeatureFlagViewModel
import com.quarator.sounds.featureflag.RemoteConfigAwareFeatureFlagService
import app.highlight.HighlightGate
import com.quarator.sounds.highlight.HighlightViewModel
import app.impressions.ImpressionsViewModel
import app.impressiontracker.ImpressionsViewTrackerFactory
import com.quarator.sounds.music.MusicSource
import app.modules2.ModuleListViewModel
import com.quarator.sounds.playback.metadata.MetadataDefaults
import com.quarator.sounds.playback.metadata.MetadataProvider
import com.quarator.sounds.playback.metadata.MetadataSource
import app.modules4.UnavailableModuleSource
import com.quarator.sounds.servicefactory.ServiceContainer
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import app.ui.util.Debouncer
import app.debounce.Debouncer.DebouncerFactory
import app.ui.util.TokenHandler
import app.ui.util.DurationFormatter
import app.container4.CategoryIndexViewModel
import com.quarator.sounds.ui.viewmodel.AppStatusViewModel
import app.container4.NotificationsStatsViewModel
import app.container4.VoiceSearchViewModel
import app.container4.FavouriteToggle
import com.quarator.sounds.ui.viewmodel.ContainerPageViewModel
import com.quarator.sounds.ui.viewmodel.ContainerViewModel
import com.quarator.sounds.ui.viewmodel.ContainerViewModelFactory
import com.quarator.sounds.ui.viewmodel.ModuleViewModelFactory
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModelFactory
import com.quarator.sounds.ui.viewmodel.DatePickerViewModel
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import app.downloads.settings.DownloadSettingsViewModel
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.EpisodeDownloadOptionsViewModel
import app.container4.ModuleContainerViewModel
import com.quarator.sounds.ui.viewmodel.GlobalPlaybackErrorViewModel
import com.quarator.sounds.ui.viewmodel.ListenViewModel
import com.quarator.sounds.ui.viewmodel.ModuleListContract
import com.quarator.sounds.ui.viewmodel.ModuleListViewModelImpl
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.MoreEpisodeOptionsViewModel
import com.quarator.sounds.ui.viewmodel.GalriDorDownloadsViewModel
import com.quarator.sounds.ui.viewmodel.galridor.GalriDorViewModel
import com.quarator.sounds.ui.viewmodel.PacViewModel
import com.quarator.sounds.ui.viewmodel.LicensesViewModel
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.PlayerViewModel
import app.container4.SortingViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import app.container4.ScheduleModuleViewModel
import com.quarator.sounds.ui.viewmodel.SearchViewModel
import com.quarator.sounds.ui.viewmodel.SettingsViewModel
import com.quarator.sounds.ui.viewmodel.SignInViewModel
import app.torlaro.views.TorlaRoCtaViewModel
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import com.quarator.sounds.ui.viewmodel.TabNavigationViewModel
import com.quarator.sounds.ui.viewmodel.TrackOptionsViewModel
import com.quarator.sounds.ui.viewmodel.ViewModelSource
import ratings.RatingsPromptViewModel
import app.editablelist.EditableListViewModel
import app.playqueue3.PlayQueueViewModel
import app.darkmode.DarkModeViewModel
import pushsettings.PushNotificationsViewModel
import app.viewmodel.ViewModelFactory as AppViewModelFactory

/**
 * One object serves as the ViewModelProvider factory and as each narrower factory or source
 * interface. View models that create child view models or read modules are handed `this`, so they
 * share this factory's ServiceContainer and Resources.
 */
@SuppressWarnings("LargeClass")
class ViewModelFactory(private val serviceContainer: ServiceContainer, private val resources: Resources) :
    ViewModelProvider.Factory,
    DisplayItemViewModelFactory,
    PlayableViewModelFactory,
    ContainerViewModelFactory,
    PlayableViewModelProvider,
    ScheduleItemViewModelFactory,
    ModuleListViewModelFactory,
    MusicSource,
    ModuleViewModelFactory,
    DisplayItemSource,
    ContainerModuleListViewModelFactory,
    ViewModelSource,
    ScheduleModuleListFactory,
    CategoryModuleListFactory,
    StationScheduleViewModelFactory,
    DownloadViewModelFactory {

    /**
     * The running app's factory over the same services. The view models both generations name
     * are built by it, so they come out wired as the running app wires them.
     */
    private val appViewModelFactory by lazy { AppViewModelFactory(serviceContainer.appServiceContainer(), resources) }

    /**
     * Matching is by exact Class equality, so a subclass or interface of a listed type falls
     * through to the exception. The unchecked cast holds because each branch returns an instance
     * of the class it matched. A new instance is built on every call; ViewModelProvider decides
     * whether to reuse one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the types listed here can be obtained through ViewModelProvider. Types built by the
        // other public or override methods, such as ContainerNavigationViewModel,
        // ScheduleItemViewModel, DisplayItemViewModel, DownloadViewModel, GalriDorViewModel and
        // StationScheduleViewModel, are reached only by calling those methods directly.
        return when (modelClass) {
            AppStatusViewModel::class.java -> createAppStatusViewModel()
            SignInViewModel::class.java -> createSignInViewModel()
            ListenViewModel::class.java -> createListenViewModel()
            CategoryIndexViewModel::class.java -> createAccountViewModel()
            ModuleViewModel::class.java -> createModuleViewModel()
            PlayableViewModel::class.java -> createPlayableViewModel()
            PlayerViewModel::class.java -> createPlayerViewModel()
            DebugViewModel::class.java -> createDebugViewModel()
            FeatureFlagViewModel::class.java -> createFeatureFlagViewModel()
            SettingsViewModel::class.java -> createSettingsViewModel()
            TabNavigationViewModel::class.java -> createTabNavigationViewModel()
            PacViewModel::class.java -> createPacViewModel()
            GlobalPlaybackErrorViewModel::class.java -> createGlobalPlaybackErrorViewModel()
            EpisodeDetailViewModel::class.java -> createEpisodeDetailViewModel()
            ContainerPageViewModel::class.java -> createContainerPageViewModel()
            SearchViewModel::class.java -> createSearchViewModel()
            ContainerViewModel::class.java -> createContainerViewModel()
            MoreEpisodeOptionsViewModel::class.java -> createMoreEpisodeOptionsViewModel()
            LicensesViewModel::class.java -> createPageViewModel()
            DownloadSettingsViewModel::class.java -> createDownloadsViewModel()
            GalriDorDownloadsViewModel::class.java -> createGalriDorDownloadsViewModel()
            ModuleContainerViewModel::class.java -> createFavouritesViewModel()
            ScheduleModuleViewModel::class.java -> createScheduleViewModel()
            DatePickerViewModel::class.java -> createDatePickerViewModel()
            EpisodeDownloadOptionsViewModel::class.java -> createEpisodeDownloadOptionsViewModel()
            TorlaRoCtaViewModel::class.java -> createStandaloneViewModel()
            EditableListViewModel::class.java -> createEditableListViewModel()
            PlayQueueViewModel::class.java -> createPlayQueueViewModel()
            RatingsPromptViewModel::class.java -> createRatingsPromptViewModel()
            TrackOptionsViewModel::class.java -> createTrackOptionsViewModel()
            SortingViewModel::class.java -> createPlaybackQueueViewModel()
            VoiceSearchViewModel::class.java -> createChromecastViewModel()
            DarkModeViewModel::class.java -> createDarkModeSettingsViewModel()
            PushNotificationsViewModel::class.java -> createImageLoaderViewModel()
            HighlightGate::class.java -> createHighlightConfigurationViewModel()
            HighlightViewModel::class.java -> createHighlightViewModel()
            NotificationsStatsViewModel::class.java -> createCategoryViewModel()
            ModuleListViewModel::class.java -> createMusicViewModel()
            DownloadInterruptionViewModel::class.java -> createDownloadInterruptionViewModel()
            ImpressionsViewModel::class.java -> createImpressionsViewModel()
            else -> throw IllegalArgumentException()
        } as T
    }

    /**
     * Like every builder here, it fetches dependencies from the ServiceContainer at call time, so
     * they reflect whatever the container returns when the view model is requested.
     */
    private fun createAppStatusViewModel(): AppStatusViewModel {
        return AppStatusViewModel(
            serviceContainer.statsService(),
            serviceContainer.remoteConfigService(),
            serviceContainer.preferences()
        )
    }

    /**
     * The Resources passed in is the one given to this factory at construction, so strings it
     * resolves follow that instance's configuration.
     */
    private fun createSettingsViewModel(): SettingsViewModel {
        return SettingsViewModel(
            serviceContainer.signInService(),
            serviceContainer.appVersionService(),
            serviceContainer.statsService(),
            serviceContainer.remoteConfigService(),
            serviceContainer.notificationSettings(),
            serviceContainer.autoplayService(),
            serviceContainer.downloadAvailabilityService(),
            resources
        )
    }

    /**
     * Takes only stats and sign-in services. Account state is reached through the sign-in service.
     */
    private fun createSignInViewModel(): SignInViewModel {
        return SignInViewModel(serviceContainer.statsService(), serviceContainer.signInService())
    }

    private fun createListenViewModel(): ListenViewModel {
        return ListenViewModel(
            this,
            serviceContainer.listenModuleSource(),
            serviceContainer.moduleCache(),
            serviceContainer.statsService()
        )
    }

    private fun createAccountViewModel(): CategoryIndexViewModel {
        return appViewModelFactory.create(CategoryIndexViewModel::class.java)
    }

    override fun createModuleViewModel(): ModuleViewModel {
        // A single MetadataSource is built so the adapter and the MetadataProvider wrapping it
        // work from the same instance rather than two separately constructed ones.
        val metadataSource = MetadataSource(serviceContainer.clock(), serviceContainer.remoteConfigService())
        val displayableAdapter = DisplayableAdapter(
            DisplayItemDefaults,
            metadataSource,
            MetadataProvider(metadataSource, serviceContainer.remoteConfigService()),
            MetadataDefaults
        )
        // `this` is passed four times because ModuleViewModel takes four separate factory or
        // source roles, all of which this class implements.
        return ModuleViewModel(
            this,
            this,
            this,
            this,
            serviceContainer.moduleService(),
            serviceContainer.statsService(),
            serviceContainer.moduleCache(),
            serviceContainer.moduleActions(),
            serviceContainer.linkResolver(),
            serviceContainer.playQueue(),
            serviceContainer.remoteConfigService(),
            displayableAdapter
        )
    }

    override fun createDatePickerViewModel(): DatePickerViewModel {
        return DatePickerViewModel(
            serviceContainer.scheduleDateService(),
            serviceContainer.navigator(),
            serviceContainer.statsService(),
            serviceContainer.dateProvider(),
            serviceContainer.linkResolver(),
            this
        )
    }

    private fun createTabNavigationViewModel(): TabNavigationViewModel {
        return TabNavigationViewModel(
            serviceContainer.playerService(),
            serviceContainer.statsService(),
            serviceContainer.appServiceContainer().playbackServiceContainer.playbackService,
            serviceContainer.signInService(),
            serviceContainer.downloadService(),
            serviceContainer.preferences(),
            { serviceContainer.remoteConfigService().config.musicTabConfig.enabled }
        )
    }

    private fun createChromecastViewModel(): VoiceSearchViewModel {
        return VoiceSearchViewModel(serviceContainer.castService())
    }

    private fun createPlayerViewModel(): PlayerViewModel {
        return PlayerViewModel(
            serviceContainer.playbackService(),
            serviceContainer.clock(),
            serviceContainer.playerService(),
            serviceContainer.statsService(),
            serviceContainer.navigator(),
            serviceContainer.playbackSpeedService(),
            DurationFormatter,
            serviceContainer.playQueue(),
            serviceContainer.playbackPositionService(),
            serviceContainer.playerSettings()
        )
    }

    private fun createGlobalPlaybackErrorViewModel(): GlobalPlaybackErrorViewModel {
        return GlobalPlaybackErrorViewModel(serviceContainer.appServiceContainer().playbackServiceContainer.playbackService)
    }

    override fun createContainerViewModel(): ContainerViewModel {
        return ContainerViewModel(serviceContainer.navigator())
    }

    /**
     * Public and absent from create(), so this view model is built only by direct calls, never
     * through ViewModelProvider.
     */
    fun createContainerNavigationViewModel(): FavouriteToggle {
        return appViewModelFactory.createFavouriteToggle()
    }

    private fun createContainerPageViewModel(): ContainerPageViewModel {
        return ContainerPageViewModel(
            this,
            serviceContainer.navigator(),
            serviceContainer.followService(),
            serviceContainer.statsService(),
            serviceContainer.containerService(),
            serviceContainer.bookmarkService(),
            serviceContainer.linkResolver(),
            serviceContainer.downloadService(),
            serviceContainer.queueRepository(),
            serviceContainer.containerPageConfig()
        )
    }

    private fun createSearchViewModel(): SearchViewModel {
        return SearchViewModel(
            serviceContainer.statsService(),
            serviceContainer.searchService(),
            serviceContainer.signInService(),
            this,
            Debouncer(TokenHandler(Handler()), 400L)
        )
    }

    private fun createDebugViewModel(): DebugViewModel {
        return DebugViewModel(
            serviceContainer.appServiceContainer().soundsPlaybackService,
            serviceContainer.remoteConfigService(),
            serviceContainer.preferenceRepository()
        )
    }

    private fun createFeatureFlagViewModel(): FeatureFlagViewModel {
        return FeatureFlagViewModel(
            serviceContainer.featureFlagService()
        )
    }

    private fun createMoreEpisodeOptionsViewModel(): MoreEpisodeOptionsViewModel {
        return MoreEpisodeOptionsViewModel()
    }

    private fun createEpisodeDetailViewModel(): EpisodeDetailViewModel {
        // This MetadataSource is built separately from the one in createModuleViewModel, so the
        // two view models never hold the same instance.
        val dependencies = EpisodeDetailDependencies(
            serviceContainer.episodeRepository(),
            serviceContainer.programmeRepository(),
            serviceContainer.episodeMetadataService(),
            MetadataSource(serviceContainer.clock(), serviceContainer.remoteConfigService())
        )
        return EpisodeDetailViewModel(
            dependencies,
            serviceContainer.statsService(),
            serviceContainer.playbackService(),
            serviceContainer.navigator(),
            serviceContainer.containerService(),
            serviceContainer.downloadService(),
            serviceContainer.episodeMetadataService(),
            serviceContainer.storageService(),
            serviceContainer.trackListService(),
            serviceContainer.clock(),
            serviceContainer.bookmarkService(),
            serviceContainer.followService(),
            serviceContainer.remoteConfigService(),
            serviceContainer.downloadPolicy(),
            { serviceContainer.appFeatures().isEpisodeDetailEnabled() },
            serviceContainer.shareService(),
            resources
        )
    }

    private fun createPageViewModel(): LicensesViewModel {
        return LicensesViewModel(
            serviceContainer.pageService(),
            serviceContainer.statsService()
        )
    }

    private fun createDownloadsViewModel(): DownloadSettingsViewModel {
        return DownloadSettingsViewModel(
            serviceContainer.downloadsRepository(),
            serviceContainer.storageService(),
            serviceContainer.preferences()
        )
    }

    private fun createGalriDorDownloadsViewModel(): GalriDorDownloadsViewModel {
        return GalriDorDownloadsViewModel(
            serviceContainer.downloadService(),
            serviceContainer.statsService(),
            this,
            serviceContainer.playQueue(),
            serviceContainer.connectivityService()
        )
    }

    private fun createFavouritesViewModel(): ModuleContainerViewModel {
        return appViewModelFactory.create(ModuleContainerViewModel::class.java)
    }

    private fun createScheduleViewModel(): ScheduleModuleViewModel {
        return appViewModelFactory.create(ScheduleModuleViewModel::class.java)
    }

    private fun createEditableListViewModel(): EditableListViewModel {
        return EditableListViewModel(serviceContainer.preferences())
    }

    private fun createPlayQueueViewModel(): PlayQueueViewModel {
        return appViewModelFactory.create(PlayQueueViewModel::class.java)
    }

    /**
     * No dependencies are injected. This view model, like StandaloneViewModel and
     * TrackOptionsViewModel below, gets all its state from its callers after creation.
     */
    private fun createEpisodeDownloadOptionsViewModel(): EpisodeDownloadOptionsViewModel {
        return EpisodeDownloadOptionsViewModel()
    }

    private fun createStandaloneViewModel(): TorlaRoCtaViewModel {
        return TorlaRoCtaViewModel()
    }

    private fun createPacViewModel(): PacViewModel {
        return PacViewModel(
            serviceContainer.playbackService(),
            serviceContainer.clock(),
            serviceContainer.playerService(),
            serviceContainer.statsService(),
            serviceContainer.pacConfig(),
            serviceContainer.playbackPositionService()
        )
    }

    private fun createRatingsPromptViewModel(): RatingsPromptViewModel {
        return appViewModelFactory.create(RatingsPromptViewModel::class.java)
    }

    private fun createTrackOptionsViewModel(): TrackOptionsViewModel {
        return TrackOptionsViewModel()
    }

    private fun createPlaybackQueueViewModel(): SortingViewModel {
        return SortingViewModel(serviceContainer.queueRepository(), serviceContainer.connectivityService())
    }

    private fun createCategoryViewModel(): NotificationsStatsViewModel {
        return appViewModelFactory.create(NotificationsStatsViewModel::class.java)
    }

    private fun createDownloadInterruptionViewModel(): DownloadInterruptionViewModel {
        return DownloadInterruptionViewModel(
            serviceContainer.downloadStatusService(),
            DebouncerFactory(Handler()),
            { serviceContainer.appFeatures().isDownloadInterruptionEnabled() }
        )
    }

    private fun createHighlightConfigurationViewModel(): HighlightGate {
        return HighlightGate(
            serviceContainer.remoteConfigService(),
            serviceContainer.highlightService()
        )
    }

    private fun createHighlightViewModel(): HighlightViewModel {
        return HighlightViewModel(
            serviceContainer.highlightService(),
            serviceContainer.darkModeService(),
            serviceContainer.navigator(),
            serviceContainer.statsService()
        )
    }

    private fun createImpressionsViewModel(): ImpressionsViewModel {
        return ImpressionsViewModel(
            ImpressionsViewTrackerFactory(),
            serviceContainer.appServiceContainer().statsBroadcastService,
            {
                // Queried on each invocation, so the impressions flag follows later changes to the
                // feature flag service.
                serviceContainer.featureFlagService().isEnabled(
                    RemoteConfigAwareFeatureFlagService.FeatureFlag.IMPRESSIONS_FEATURE
                )
            }
        )
    }

    private fun createMusicViewModel(): ModuleListViewModel {
        return appViewModelFactory.create(ModuleListViewModel::class.java)
    }

    private fun createImageLoaderViewModel(): PushNotificationsViewModel {
        return appViewModelFactory.create(PushNotificationsViewModel::class.java)
    }

    private fun createDarkModeSettingsViewModel(): DarkModeViewModel {
        return appViewModelFactory.create(DarkModeViewModel::class.java)
    }

    override fun createPlayableViewModel(): PlayableViewModel {
        return PlayableViewModel(
            serviceContainer.navigator(),
            serviceContainer.playerService(),
            serviceContainer.appServiceContainer().playbackServiceContainer.playbackService,
            serviceContainer.clock(),
            resources
        )
    }

    override fun createScheduleItemViewModel(): ScheduleItemViewModel {
        return ScheduleItemViewModel(
            serviceContainer.navigator(),
            serviceContainer.clock(),
            serviceContainer.scheduleService(),
            serviceContainer.playerService(),
            serviceContainer.appServiceContainer().playbackServiceContainer.playbackService,
            resources
        )
    }

    override fun createDisplayItemViewModel(): DisplayItemViewModel {
        return DisplayItemViewModel(serviceContainer.navigator())
    }

    /**
     * Each module list couples a screen name with the PageType used for its journey state. The two
     * must be changed together so stats name the same page.
     */
    override fun createMusicModuleList(): ModuleListContract {
        return ModuleListViewModelImpl(
            "music",
            journeyStateFor(PageType.MUSIC),
            this,
            serviceContainer.musicModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    override fun createListenModuleList(): ModuleListContract {
        return ModuleListViewModelImpl(
            "listen",
            journeyStateFor(PageType.LISTEN),
            this,
            serviceContainer.listenModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    override fun createSchedulesModuleList(): ModuleListContract {
        // Destructured from a Pair but equivalent to the literal screen name and page type used by
        // the other module list builders.
        val (screenName, pageType) = Pair("schedules", PageType.SCHEDULES)
        return ModuleListViewModelImpl(
            screenName,
            journeyStateFor(pageType),
            this,
            serviceContainer.schedulesModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    override fun createCategoriesModuleList(): ModuleListContract {
        return ModuleListViewModelImpl(
            "categories",
            journeyStateFor(PageType.CATEGORY_INDEX),
            this,
            serviceContainer.categoriesModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    /**
     * A new ContainerModuleSource is constructed for every list, unlike the other lists, which
     * take their source from the ServiceContainer.
     */
    override fun createModuleListViewModel(): ModuleListContract {
        return ModuleListViewModelImpl(
            "container",
            journeyStateFor(PageType.CONTAINER),
            this,
            UnavailableModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    /**
     * The view model receives galriDorModuleSource() directly and also through the embedded module
     * list built on the same call. Whether both calls return one instance is up to the
     * ServiceContainer.
     */
    override fun createGalriDorViewModel(): GalriDorViewModel {
        return GalriDorViewModel(
            this,
            serviceContainer.galriDorModuleSource(),
            serviceContainer.moduleCache(),
            serviceContainer.statsService()
        )
    }

    override fun createStationScheduleViewModel(): StationScheduleViewModel {
        return StationScheduleViewModel(
            "schedule",
            serviceContainer.navigator(),
            serviceContainer.clock(),
            serviceContainer.remoteConfigService(),
            serviceContainer.statsService()
        )
    }

    /**
     * Builds a fresh JourneyCurrentState on every call, so no two module lists share journey
     * state.
     */
    private fun journeyStateFor(pageType: PageType) = JourneyCurrentState(Page(pageType))

    /**
     * PlayableMetadataAdapter and DownloadSettings are newly constructed for each
     * DownloadViewModel rather than taken from the ServiceContainer.
     */
    override fun createDownloadViewModel(): DownloadViewModel {
        return DownloadViewModel(
            serviceContainer.downloadService(),
            PlayableMetadataMapper(),
            serviceContainer.navigator(),
            serviceContainer.playerService(),
            serviceContainer.playbackService(),
            serviceContainer.statsService(),
            DownloadSettings(),
            serviceContainer.clock(),
            serviceContainer.downloadPolicy(),
            resources,
            serviceContainer.preferences()
        )
    }
}
