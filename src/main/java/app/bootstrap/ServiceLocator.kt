/*
 * Exposes the services held by a ServiceContainer under this class's own property names, each with
 * its own declared type. Every property is a getter that reads the container on each access.
 * Nothing is cached here, so callers get whatever the container returns at that moment.
 * AppBootstrapper reads sessionService, sessionProvider, playbackServiceBinder and
 * statsBroadcastService from it during startup.
 */
package app.bootstrap

import app.automotive.browser.PlayQueueService
import app.browse.menu.MenuItemStore
import app.container.ServiceContainer
import app.device.DeviceInfo
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.identity.AuthFacade
import app.image3.ImageLoader
import app.image3.ImageUrlBuilder
import app.legacy.playqueue.LegacyPlayQueueState
import app.modules4.ContainerModulesService
import app.nowplaying2.TrackNowPlayingController
import app.nowplaying3.NowPlayingMetadataBuilder
import app.nowplaying3.PlayableDefinitionMapper
import app.playables.AllStationsPlayableFinder
import app.playables.OnDemandPlayableRepository
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import com.quarator.sounds.cast.CastManager
import experiment.ExperimentService
import experiment.ExperimentOverrideRestorer
import incar.InCarIndexPageLoader
import incar.ModuleListLoader
import media.search.SearchHandler
import com.quarator.sounds.config.remote.RemoteConfigService

class ServiceLocator(private val serviceContainer: ServiceContainer) {

    val activityTracker: AuthFacade
        get() = serviceContainer.bbcIdService

    val castManager: CastManager
        get() = serviceContainer.castSessionService

    val playerController: ContainerModulesService
        get() = serviceContainer.containerPageService

    val analyticsTracker: DeviceInfo
        get() = serviceContainer.deviceInfoService

    val downloadManager: DisplayableListLoader
        get() = serviceContainer.displayableListService

    val settingsStore: DownloadController
        get() = serviceContainer.downloadService

    /**
     * Backed by the container's experimentService; AppBootstrapper calls initialize on it and then
     * passes its getExperiments result to sessionProvider.
     */
    val sessionService: ExperimentService
        get() = serviceContainer.experimentService

    /**
     * Backed by forcedVariantService; AppBootstrapper calls its restoreOverrides with the
     * experiments and the service above, after initialize has run.
     */
    val sessionProvider: ExperimentOverrideRestorer
        get() = serviceContainer.forcedVariantService

    val featureFlags: ImageLoader
        get() = serviceContainer.imageService

    val podcastsService: ImageUrlBuilder
        get() = serviceContainer.legacyImageUrlService

    val dataStore: InCarIndexPageLoader
        get() = serviceContainer.inCarIndexPageService

    val cacheStore: ModuleListLoader
        get() = serviceContainer.inCarModuleListService

    val playbackTracker: AllStationsPlayableFinder
        get() = serviceContainer.livePlayableService

    val downloadQueue: MenuItemStore
        get() = serviceContainer.mediaBrowserMenuItemDataService

    val playerState: PlayQueueService
        get() = serviceContainer.mediaBrowserPlayQueueService

    val networkStatus: NowPlayingMetadataBuilder
        get() = serviceContainer.mediaSessionMetadataService

    val playbackService: MetadataChangeObserver
        get() = serviceContainer.soundsMetadataService

    val contentRepository: OnDemandPlayableRepository
        get() = serviceContainer.onDemandPlayableService

    val userRepository: LegacyPlayQueueState
        get() = serviceContainer.soundsPlayQueueService

    val programmeRepository: PlayableDefinitionMapper
        get() = serviceContainer.playableDefinitionToPlayableMetadataAdapter

    val stationRepository: PlaybackPositionRepository
        get() = serviceContainer.playbackPositionService

    /**
     * Backed by soundsPlaybackService; it is handed to the broadcast receiver registered for
     * playback actions during startup.
     */
    val playbackServiceBinder: PlaybackController
        get() = serviceContainer.soundsPlaybackService

    /**
     * Read from the container, not from the RemoteConfigService instance that
     * AppBootstrapper.startBootstrap creates for the fetch.
     */
    val playbackServiceBinderRemoteConfig: RemoteConfigService
        get() = serviceContainer.remoteConfigService

    /**
     * Backed by statsBroadcastService; it goes to the same playback receiver as
     * playbackServiceBinder.
     */
    val statsBroadcastService: StatsDispatcher
        get() = serviceContainer.statsBroadcastService

    val audioManager: TrackNowPlayingController
        get() = serviceContainer.trackNowPlayingService

    /**
     * The property names here differ from the container's, so trace a use by the getter's target
     * rather than by its name.
     */
    val preferenceStore: SearchHandler
        get() = serviceContainer.voiceSearchResolver
}
