package app.brand

import android.content.res.Resources
import app.broadcast.ContainerId2
import app.availability.MetadataHolder
import app.availability.PlaybackService
import app.featureflags.ExperimentFeatureFlagService
import app.journey.BrandPageStatsData
import app.journey.BrandPageStatsTracker
import app.journey.TleoExperimentTracker
import app.playback4.PlaybackPositionEmitterService
import app.playqueue7.StatsDispatcher
import app.playqueue9.PlayQueueInitialisationService
import com.quarator.sounds.config.remote.RemoteConfigService
import app.rms.ContainerModulesFetcher
import app.rms.DisplayableListPaginator
import app.rms.PlayQueueTracklistService
import app.rms.PlayableActivitiesService
import experiment.ScopeRegistry

/**
 * Holds the services shared across brand pages and builds one BrandPageViewModel per container.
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
     * Each call makes new stats and experiment trackers, so no two view models share them. Entry
     * point stats data may be null.
     */
    fun createViewModel(
        brandPageEntryPointStatsData: BrandPageStatsData?,
        containerId: ContainerId2
    ): BrandPageViewModel {
        val statsTracker =
            BrandPageStatsTracker(
                statsBroadcastService,
                brandPageEntryPointStatsData
            )
        val experimentTracker = TleoExperimentTracker(experimentScopeService)
        // The arguments are positional, so their order must match the BrandPageViewModel
        // constructor. statsBroadcastService and experimentScopeService reach the view model only
        // through the trackers built above.
        return BrandPageViewModel(
            rmsContainerModulesService,
            rmsPaginationService,
            metadataService,
            playbackService,
            rmsActivitiesService,
            remoteConfigService,
            statsTracker,
            experimentTracker,
            positionProvider,
            rmsPlayQueueService,
            playQueueInitialisationService,
            experimentFeatureFlagService,
            containerId,
            resources
        )
    }
}
