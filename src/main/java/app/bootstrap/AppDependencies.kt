/*
 * Builds a fixed set of view-model factories and loaders from one ServiceContainer and the app's
 * Resources. Every property is initialised eagerly, in declaration order, when the class is
 * constructed. Each one pulls the services it needs from the container or its nested
 * sub-containers. The container and the context are read only during construction and are not kept
 * as properties, while resources and bootstrapRemoteConfig stay reachable to callers.
 */
package app.bootstrap

import android.content.Context
import android.content.res.Resources
import app.brand.BrandPageViewModelFactory
import app.container.ServiceContainer
import app.viewmodel.FeatureEnabledViewModelFactory
import app.viewmodel.SearchHistoryViewModelFactory
import app.viewmodel.ViewModelFactory
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfig
import episodedetail.EpisodeDetailLoader

class AppDependencies(
    serviceContainer: ServiceContainer,
    applicationContext: Context,
    val resources: Resources,
    val bootstrapRemoteConfig: RemoteConfig,
) {
    /**
     * ViewModelFactory and ServiceLocator receive the whole container, whereas the other
     * properties get individual services picked out of it here.
     */
    val viewFactory = ViewModelFactory(serviceContainer, resources)
    val homeRepository = BrandPageViewModelFactory(
        serviceContainer.rmsServiceContainer.rmsContainerModulesService,
        serviceContainer.rmsServiceContainer.rmsPaginationService,
        serviceContainer.metadataService,
        serviceContainer.playbackServiceContainer.playbackService,
        serviceContainer.rmsServiceContainer.rmsActivitiesService,
        serviceContainer.statsBroadcastService,
        serviceContainer.remoteConfigService,
        serviceContainer.playbackPositionServiceContainer.playbackPositionEmitterService,
        serviceContainer.rmsServiceContainer.rmsPlayQueueService,
        serviceContainer.playQueueInitialisationService,
        serviceContainer.experimentScopeService,
        serviceContainer.experimentFeatureFlagService,
        resources,
    )
    /**
     * The final argument is resolved from R.dimen.search_histiory_max_length once, at
     * construction, through getDimensionPixelSize, which yields whole pixels and throws
     * Resources.NotFoundException if the id is missing; this class never re-reads it.
     */
    val episodeRepository = EpisodeDetailLoader(
        serviceContainer.rmsServiceContainer.rmsActivitiesService,
        serviceContainer.rmsServiceContainer.rmsEpisodeDetailService,
        serviceContainer.rmsServiceContainer.rmsAllStationsService,
        serviceContainer.rmsServiceContainer.rmsBroadcastService,
        serviceContainer.rmsServiceContainer.rmsContainerModulesService,
        serviceContainer.scheduleModuleListService,
        serviceContainer.imageUrlTemplateService,
        serviceContainer.remoteConfigService,
        serviceContainer.downloadQualityPreferencePersistenceService,
        serviceContainer.downloadService,
        serviceContainer.shareService,
        serviceContainer.trackNowPlayingService,
        serviceContainer.playbackServiceContainer.playbackService,
        serviceContainer.metadataService,
        serviceContainer.playbackPositionServiceContainer.playbackPositionEmitterService,
        serviceContainer.playQueueService,
        serviceContainer.playQueueInitialisationService,
        serviceContainer.networkStateService,
        serviceContainer.downloadedTracklistService,
        serviceContainer.broadcastDataService,
        serviceContainer.downloadUnsatisfiedConditionsProvider,
        serviceContainer.statsBroadcastService,
        resources.getDimensionPixelSize(R.dimen.search_histiory_max_length),
    )
    /**
     * Built from the constructor's context parameter, which this class does not otherwise retain.
     */
    val appNavigator = SearchHistoryViewModelFactory(
        applicationContext,
        serviceContainer.statsBroadcastService,
    )
    val dataStore = FeatureEnabledViewModelFactory(
        serviceContainer.searchHistoryFeatureEnabledService,
    )
    val serviceLocator = ServiceLocator(serviceContainer)
}
