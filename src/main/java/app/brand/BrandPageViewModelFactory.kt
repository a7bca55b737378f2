/*
 * Builds brand page view models from long-lived services. createViewModel makes one
 * MetadataStorage per page and shares it between the episode repository, the pagination source and
 * the playback metadata source. It then wraps the resulting ContainerViewModel with a stats
 * tracker and an experiment tracker. createBrandFactory puts that construction inside a lifecycle
 * ViewModelProvider.Factory.
 */
package app.brand

import android.content.res.Resources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.broadcast.BroadcastContainerId
import app.availability.MetadataHolder
import app.availability.PlaybackService
import app.container2.ContainerViewModel
import app.container2.EpisodeRepository
import app.container3.ContainerRepositoryImpl
import app.featureflags.ExperimentName
import app.featureflags.AbTestVariant
import app.featureflags.ExperimentFeatureFlagService
import app.journey.BrandPageStatsData
import app.journey.BrandPageStatsTracker
import app.journey.TleoExperimentTracker
import app.mapping.CellTitleAdapter
import app.metadata.MetadataStorage
import app.nowplaying.MetadataInfoAdapter
import app.nowplaying.PlaybackMetadataSourceImpl
import app.nowplaying.PlaybackServiceAdapter
import app.pagination.PaginationMapper
import app.pagination.RmsPaginationDataSource
import app.playback4.PlaybackPositionEmitterService
import app.playqueue7.StatsDispatcher
import app.playqueue9.PlayQueueInitialisationService
import com.quarator.sounds.config.remote.RemoteConfigService
import app.rms.ContainerModulesFetcher
import app.rms.DisplayableListPaginator
import app.rms.PlayQueueTracklistService
import app.rms.PlayableActivitiesService
import app.share.RemoteShareConfig
import app.share.RemoteShareConfigProvider
import app.share.ShareMessageFactory
import experiment.ScopeRegistry
import playback.position4.PlaybackPositionSource
import subscription.ActivitiesSubscriptionDataSource
import subscription.SubscriptionUseCase

/**
 * Holds the services shared across brand pages and builds one BrandFilterViewModel per container.
 */
class BrandPageViewModelFactory(
    private val rmsContainerModulesService: ContainerModulesFetcher,
    private val rmsPaginationService: DisplayableListPaginator,
    private val metadataService: MetadataHolder,
    private val playbackService: PlaybackService,
    private val rmsActivitiesService: PlayableActivitiesService,
    private val statsBroadcastService: StatsDispatcher,
    private val remoteConfigService: RemoteConfigService,
    private val positionProvider: PlaybackPositionEmitterService,
    private val rmsPlayQueueService: PlayQueueTracklistService,
    private val playQueueInitialisationService: PlayQueueInitialisationService,
    private val experimentScopeService: ScopeRegistry,
    private val experimentFeatureFlagService: ExperimentFeatureFlagService,
    private val resources: Resources
) {

    /**
     * Nothing is cached, so each call builds a separate graph. Two direct calls yield two view
     * models, each with its own metadata storage.
     */
    fun createViewModel(
        brandPageEntryPointStatsData: BrandPageStatsData?,
        containerId: BroadcastContainerId
    ): BrandFilterViewModel {
        // The entry point stats data may be null and is handed to the tracker unchanged.
        val statsTracker =
            BrandPageStatsTracker(
                statsBroadcastService,
                brandPageEntryPointStatsData
            )
        val experimentTracker = TleoExperimentTracker(experimentScopeService)
        // statsBroadcastService and experimentScopeService reach the view model only through the
        // trackers built above. One metadata storage per page holds what its loads fetched.
        val metadataStorage = MetadataStorage()
        // One adapter instance goes to both the repository and the pagination mapper.
        val cellTitleAdapter = CellTitleAdapter()
        // The pagination source gets the same storage instance as EpisodeRepository and
        // PlaybackMetadataSourceImpl below.
        val paginationDataSource = RmsPaginationDataSource(rmsPaginationService, metadataStorage)
        val shareConfigProvider = object : RemoteShareConfigProvider {
            override fun getConfig(): RemoteShareConfig {
                // The config is read from remoteConfigService on every getConfig call rather than
                // captured once. A share message built after the remote config changes therefore
                // uses the current template URLs.
                val shareConfig = remoteConfigService.config.shareConfig
                // The order is positional: on-demand play template, then container template, then
                // live play template.
                return RemoteShareConfig(
                    shareConfig.onDemandPlayTemplateUrl,
                    shareConfig.containerTemplateUrl,
                    shareConfig.livePlayTemplateUrl,
                )
            }
        }
        val metadataInfo = MetadataInfoAdapter(metadataService)
        // The same playbackService object fills both adapter parameters, and three more parameters
        // of PlaybackMetadataSourceImpl below.
        val playbackInfo = PlaybackServiceAdapter(playbackService, playbackService)
        // The arguments are positional, so their order must match ContainerViewModel's
        // constructor. The lambda and containerId come last.
        val containerViewModel = ContainerViewModel(
            ContainerRepositoryImpl(
                EpisodeRepository(rmsContainerModulesService, metadataStorage),
                ShareMessageFactory(shareConfigProvider, resources),
                rmsPlayQueueService,
                paginationDataSource,
                cellTitleAdapter
            ),
            PaginationMapper(paginationDataSource, cellTitleAdapter),
            PlaybackMetadataSourceImpl(
                metadataInfo,
                playbackInfo,
                playbackService,
                playQueueInitialisationService,
                playbackService,
                metadataStorage
            ),
            SubscriptionUseCase(ActivitiesSubscriptionDataSource(rmsActivitiesService)),
            PlaybackPositionSource(metadataInfo, playbackInfo, containerId, positionProvider),
            {
                // The experiment variant is looked up each time the lambda is invoked, not once at
                // construction. Any variant other than CONTROL yields true.
                experimentFeatureFlagService.getVariant(ExperimentName.LIGHT_USER_BRAND_PAGE_EXPERIMENT) !=
                    AbTestVariant.CONTROL
            },
            containerId
        )
        // The trackers reach the view model only here, alongside the container view model they
        // wrap.
        return BrandFilterViewModel(statsTracker, experimentTracker, containerViewModel)
    }

    /**
     * The factory a brand page's viewModels delegate uses, so the view model survives
     * configuration changes.
     */
    fun createBrandFactory(
        brandPageEntryPointStatsData: BrandPageStatsData?,
        containerId: BroadcastContainerId
    ): ViewModelProvider.Factory = viewModelFactory {
        // The initializer captures both arguments and runs createViewModel only when the provider
        // needs a new instance.
        initializer { createViewModel(brandPageEntryPointStatsData, containerId) }
    }
}
