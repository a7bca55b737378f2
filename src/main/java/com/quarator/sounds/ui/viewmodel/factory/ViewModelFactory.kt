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
import com.quarator.sounds.downloads.DownloadSettings
import com.quarator.sounds.downloads.PlayableMetadataAdapter
import com.quarator.sounds.downloads.status.DownloadInterruptionViewModel
import com.quarator.sounds.featureflag.FeatureFlagViewModel
import com.quarator.sounds.featureflag.RemoteConfigAwareFeatureFlagService
import com.quarator.sounds.highlight.HighlightConfigurationViewModel
import com.quarator.sounds.highlight.HighlightViewModel
import com.quarator.sounds.impressions.ImpressionsViewModel
import com.quarator.sounds.music.MusicSource
import com.quarator.sounds.music.MusicViewModel
import com.quarator.sounds.playback.metadata.MetadataDefaults
import com.quarator.sounds.playback.metadata.MetadataProvider
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.rms.modules.ContainerModuleSource
import com.quarator.sounds.servicefactory.ServiceContainer
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import app.ui.util.Debouncer
import app.ui.util.TokenHandler
import app.ui.util.DurationFormatter
import com.quarator.sounds.ui.viewmodel.AccountViewModel
import com.quarator.sounds.ui.viewmodel.AppStatusViewModel
import com.quarator.sounds.ui.viewmodel.CategoryViewModel
import com.quarator.sounds.ui.viewmodel.ChromecastViewModel
import com.quarator.sounds.ui.viewmodel.ContainerNavigationViewModel
import com.quarator.sounds.ui.viewmodel.ContainerPageViewModel
import com.quarator.sounds.ui.viewmodel.ContainerViewModel
import com.quarator.sounds.ui.viewmodel.ContainerViewModelFactory
import com.quarator.sounds.ui.viewmodel.ModuleViewModelFactory
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModelFactory
import com.quarator.sounds.ui.viewmodel.DatePickerViewModel
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.ui.viewmodel.DownloadsViewModel
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.EpisodeDownloadOptionsViewModel
import com.quarator.sounds.ui.viewmodel.FavouritesViewModel
import com.quarator.sounds.ui.viewmodel.GlobalPlaybackErrorViewModel
import com.quarator.sounds.ui.viewmodel.ListenViewModel
import com.quarator.sounds.ui.viewmodel.ModuleListViewModel
import com.quarator.sounds.ui.viewmodel.ModuleListViewModelImpl
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.MoreEpisodeOptionsViewModel
import com.quarator.sounds.ui.viewmodel.GalriDorDownloadsViewModel
import com.quarator.sounds.ui.viewmodel.GalriDorViewModel
import com.quarator.sounds.ui.viewmodel.PacViewModel
import com.quarator.sounds.ui.viewmodel.PageViewModel
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.PlayerViewModel
import com.quarator.sounds.ui.viewmodel.PlaybackQueueViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleViewModel
import com.quarator.sounds.ui.viewmodel.SearchViewModel
import com.quarator.sounds.ui.viewmodel.SettingsViewModel
import com.quarator.sounds.ui.viewmodel.SignInViewModel
import com.quarator.sounds.ui.viewmodel.StandaloneViewModel
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import com.quarator.sounds.ui.viewmodel.TabNavigationViewModel
import com.quarator.sounds.ui.viewmodel.TrackOptionsViewModel
import com.quarator.sounds.ui.viewmodel.ViewModelSource
import ratings.RatingsPromptViewModel
import com.quarator.sounds.ui.viewmodel.editablelist.EditableListViewModel
import com.quarator.sounds.ui.viewmodel.playqueue.PlayQueueViewModel
import com.quarator.sounds.ui.viewmodel.darkmode.DarkModeSettingsViewModel
import com.quarator.sounds.ui.viewmodel.settings.ImageLoaderViewModel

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
    ContainerModuleListFactory,
    ViewModelSource,
    ScheduleModuleListFactory,
    CategoryModuleListFactory,
    StationScheduleViewModelFactory,
    DownloadViewModelFactory {

    /**
     * Matching is by exact Class equality, so a subclass or interface of a listed type falls
     * through to the exception. The unchecked cast holds because each branch returns an instance
     * of the class it matched. A new instance is built on every call; ViewModelProvider decides
     * whether to reuse one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only the types listed here can be obtained through ViewModelProvider. Types built by the
        // other public or override methods, such as ContainerNavigationViewModel,
        // ScheduleItemViewModel, DisplayItemViewModel, DownloadViewModel, GalriDorViewModel and
        // StationScheduleViewModel, are reached only by calling those methods directly.
        return when (modelClass) {
            AppStatusViewModel::class.java -> createAppStatusViewModel()
            SignInViewModel::class.java -> createSignInViewModel()
            ListenViewModel::class.java -> createListenViewModel()
            AccountViewModel::class.java -> createAccountViewModel()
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
            PageViewModel::class.java -> createPageViewModel()
            DownloadsViewModel::class.java -> createDownloadsViewModel()
            GalriDorDownloadsViewModel::class.java -> createGalriDorDownloadsViewModel()
            FavouritesViewModel::class.java -> createFavouritesViewModel()
            ScheduleViewModel::class.java -> createScheduleViewModel()
            DatePickerViewModel::class.java -> createDatePickerViewModel()
            EpisodeDownloadOptionsViewModel::class.java -> createEpisodeDownloadOptionsViewModel()
            StandaloneViewModel::class.java -> createStandaloneViewModel()
            EditableListViewModel::class.java -> createEditableListViewModel()
            PlayQueueViewModel::class.java -> createPlayQueueViewModel()
            RatingsPromptViewModel::class.java -> createRatingsPromptViewModel()
            TrackOptionsViewModel::class.java -> createTrackOptionsViewModel()
            PlaybackQueueViewModel::class.java -> createPlaybackQueueViewModel()
            ChromecastViewModel::class.java -> createChromecastViewModel()
            DarkModeSettingsViewModel::class.java -> createDarkModeSettingsViewModel()
            ImageLoaderViewModel::class.java -> createImageLoaderViewModel()
            HighlightConfigurationViewModel::class.java -> createHighlightConfigurationViewModel()
            HighlightViewModel::class.java -> createHighlightViewModel()
            CategoryViewModel::class.java -> createCategoryViewModel()
            MusicViewModel::class.java -> createMusicViewModel()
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
            serviceContainer.downloadService(),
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
            serviceContainer.downloadService(),
            serviceContainer.accountService(),
            serviceContainer.statsService()
        )
    }

    private fun createAccountViewModel(): AccountViewModel {
        return AccountViewModel(
            this,
            serviceContainer.downloadService(),
            serviceContainer.accountService(),
            serviceContainer.statsService()
        )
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
            serviceContainer.playbackService(),
            serviceContainer.signInService(),
            serviceContainer.downloadService(),
            serviceContainer.preferences(),
            { serviceContainer.remoteConfigService().currentConfig().musicTabConfig.enabled }
        )
    }

    private fun createChromecastViewModel(): ChromecastViewModel {
        return ChromecastViewModel(serviceContainer.castService())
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
        return GlobalPlaybackErrorViewModel(serviceContainer.playbackService())
    }

    override fun createContainerViewModel(): ContainerViewModel {
        return ContainerViewModel(serviceContainer.navigator())
    }

    /**
     * Public and absent from create(), so this view model is built only by direct calls, never
     * through ViewModelProvider.
     */
    fun createContainerNavigationViewModel(): ContainerNavigationViewModel {
        return ContainerNavigationViewModel(serviceContainer.containerService(), serviceContainer.statsService())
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
            serviceContainer.playbackService(),
            serviceContainer.appFeatures(),
            serviceContainer.remoteConfigService()
        )
    }

    private fun createFeatureFlagViewModel(): FeatureFlagViewModel {
        return FeatureFlagViewModel(
            serviceContainer.featureFlagOverrides(),
            serviceContainer.featureFlagService()
        )
    }

    private fun createMoreEpisodeOptionsViewModel(): MoreEpisodeOptionsViewModel {
        return MoreEpisodeOptionsViewModel(this, serviceContainer.downloadService(), serviceContainer.statsService())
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

    private fun createPageViewModel(): PageViewModel {
        return PageViewModel(
            serviceContainer.pageService(),
            serviceContainer.statsService()
        )
    }

    private fun createDownloadsViewModel(): DownloadsViewModel {
        return DownloadsViewModel(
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

    private fun createFavouritesViewModel(): FavouritesViewModel {
        return FavouritesViewModel(this, serviceContainer.preferences())
    }

    private fun createScheduleViewModel(): ScheduleViewModel {
        return ScheduleViewModel(this, this, serviceContainer.statsService())
    }

    private fun createEditableListViewModel(): EditableListViewModel {
        return EditableListViewModel(serviceContainer.preferences())
    }

    private fun createPlayQueueViewModel(): PlayQueueViewModel {
        return PlayQueueViewModel(
            serviceContainer.playQueue(),
            this,
            serviceContainer.autoplayService(),
            serviceContainer.queueNotifier(),
            serviceContainer.statsService()
        )
    }

    /**
     * No dependencies are injected. This view model, like StandaloneViewModel and
     * TrackOptionsViewModel below, gets all its state from its callers after creation.
     */
    private fun createEpisodeDownloadOptionsViewModel(): EpisodeDownloadOptionsViewModel {
        return EpisodeDownloadOptionsViewModel()
    }

    private fun createStandaloneViewModel(): StandaloneViewModel {
        return StandaloneViewModel()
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
        return RatingsPromptViewModel(
            serviceContainer.remoteConfigService(),
            serviceContainer.preferences(),
            serviceContainer.ratingsPromptConfig(),
            serviceContainer.ratingsPromptHistory(),
            serviceContainer.playbackService(),
            serviceContainer.statsService()
        )
    }

    private fun createTrackOptionsViewModel(): TrackOptionsViewModel {
        return TrackOptionsViewModel()
    }

    private fun createPlaybackQueueViewModel(): PlaybackQueueViewModel {
        return PlaybackQueueViewModel(serviceContainer.queueRepository(), serviceContainer.connectivityService())
    }

    private fun createCategoryViewModel(): CategoryViewModel {
        return CategoryViewModel(
            serviceContainer.statsService(),
            serviceContainer.imageUrlBuilder(),
            serviceContainer.darkModeService(),
            serviceContainer.imageLoader()
        )
    }

    private fun createDownloadInterruptionViewModel(): DownloadInterruptionViewModel {
        return DownloadInterruptionViewModel(
            serviceContainer.downloadStatusService(),
            Debouncer.DebouncerFactory(Handler()),
            { serviceContainer.appFeatures().isDownloadInterruptionEnabled() }
        )
    }

    private fun createHighlightConfigurationViewModel(): HighlightConfigurationViewModel {
        return HighlightConfigurationViewModel(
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
            serviceContainer.impressionTracker(),
            serviceContainer.statsService(),
            {
                // Queried on each invocation, so the impressions flag follows later changes to the
                // feature flag service.
                serviceContainer.featureFlagService().isEnabled(
                    RemoteConfigAwareFeatureFlagService.FeatureFlag.IMPRESSIONS_FEATURE
                )
            }
        )
    }

    private fun createMusicViewModel(): MusicViewModel {
        return MusicViewModel(this, serviceContainer.statsService(), serviceContainer.downloadService())
    }

    private fun createImageLoaderViewModel(): ImageLoaderViewModel {
        return ImageLoaderViewModel(
            serviceContainer.imageLoader(),
            serviceContainer.statsService(),
            serviceContainer.imageUrlBuilder()
        )
    }

    private fun createDarkModeSettingsViewModel(): DarkModeSettingsViewModel {
        return DarkModeSettingsViewModel(
            serviceContainer.darkModeService(),
            serviceContainer.preferences(),
            serviceContainer.statsService()
        )
    }

    override fun createPlayableViewModel(): PlayableViewModel {
        return PlayableViewModel(
            serviceContainer.navigator(),
            serviceContainer.playerService(),
            serviceContainer.playbackService(),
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
            serviceContainer.playbackService(),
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
    override fun createMusicModuleList(): ModuleListViewModel {
        return ModuleListViewModelImpl(
            "music",
            journeyStateFor(PageType.MUSIC),
            this,
            serviceContainer.musicModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    override fun createListenModuleList(): ModuleListViewModel {
        return ModuleListViewModelImpl(
            "listen",
            journeyStateFor(PageType.LISTEN),
            this,
            serviceContainer.listenModuleSource(),
            serviceContainer.moduleCache()
        )
    }

    override fun createSchedulesModuleList(): ModuleListViewModel {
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

    override fun createCategoriesModuleList(): ModuleListViewModel {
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
    override fun createContainerModuleList(): ModuleListViewModel {
        return ModuleListViewModelImpl(
            "container",
            journeyStateFor(PageType.CONTAINER),
            this,
            ContainerModuleSource(),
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
            serviceContainer.galriDorModuleSource(),
            ModuleListViewModelImpl(
                "my-sounds",
                journeyStateFor(PageType.MY_SOUNDS),
                this,
                serviceContainer.galriDorModuleSource(),
                serviceContainer.moduleCache()
            )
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
            PlayableMetadataAdapter(),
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
